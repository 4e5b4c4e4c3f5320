/*
 * Binds a BasicInfo to the eight text views of the activity_user_profile layout and rewrites only
 * the views whose property changed. setBasic stores the object, registers it as observed local
 * field 0 and marks it dirty. Property notifications then reach onFieldChange and onChangeBasic,
 * which set one bit per property in mDirtyFlags. executeBindings takes and clears those bits under
 * the object's lock, then calls setText on a view only if its property bit, the whole-object bit 1
 * or the invalidateAll bit 512 is set. Instances come from inflate or bind, which reject a root
 * that lacks this layout's tag.
 */
package com.melvovik.databinding;

import android.databinding.ViewDataBinding;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvovik.BR;
import com.melvovik.R;
import com.melvovik.common.entity.BasicInfo;
import com.melvovik.ui.widget.AvatarView;

public class ActivityUserProfileBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expression, placed in array slots 9 and 10, after the
     * root in slot 0 and the eight bound text views in slots 1 to 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final AvatarView avatarView;
    private BasicInfo mBasic;
    /**
     * Bit set of pending refreshes: 1 means the whole BasicInfo, 2 to 256 one property each, and
     * 512 everything. Each method here reads and writes it inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    public final FrameLayout layoutPassword;
    private final ScrollView mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final TextView mboundView7;
    private final TextView mboundView8;

    static {
        sViewsWithIds.put(R.id.avatarView, 9);
        sViewsWithIds.put(R.id.layout_password, 10);
    }

    public ActivityUserProfileBinding(View root) {
        // The third argument reserves one observable slot, which setBasic fills as local field 0.
        super(null, root, 1);
        // Eleven slots: 0 to 8 are found through their view tags, and 9 and 10 through the ids in
        // sViewsWithIds.
        Object[] bindings = mapBindings(null, root, 11, sIncludes, sViewsWithIds);
        setRootTag(root);
        this.avatarView = (AvatarView) bindings[9];
        this.layoutPassword = (FrameLayout) bindings[10];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView1 = (TextView) bindings[1];
        // The tag only served to locate this view during mapBindings and is cleared once the view
        // is held in a field.
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        // Replaces the initial -1 with bit 512, so the first executeBindings fills all eight
        // views.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 512 is bit 9, and every mask in executeBindings includes it, so the next pass
            // rewrites every view.
            this.mDirtyFlags = 512;
        }
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    private void log(String msg, long value) {
        Log.d("BINDER", msg + ":" + Long.toHexString(value));
    }


    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        switch (variableId) {
            // Only BR.basic maps to basic; any other id returns false and changes nothing.
            case BR.basic:
                setBasic((BasicInfo) variable);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Registering Basic as local field 0 routes its later property notifications to onFieldChange.
     * Bit 1 belongs to every view mask, so setting a new object marks all eight views, and
     * requestRebind schedules executeBindings.
     */
    public void setBasic(BasicInfo Basic) {
        updateRegistration(0, Basic);
        this.mBasic = Basic;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        super.requestRebind();
    }

    public BasicInfo getBasic() {
        return this.mBasic;
    }

    /**
     * Only local field 0, the BasicInfo registered in setBasic, is observed, so any other id
     * returns false.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBasic((BasicInfo) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps each property id to its view's bit. BR._all marks every view. Unknown ids return
     * false, so no rebind is requested.
     */
    private boolean onChangeBasic(BasicInfo object, int fieldId) {
        // Example: a notification for BR.mobile sets bit 8. Only mask 521 (512 + 8 + 1) matches
        // it, so executeBindings rewrites only mboundView3.
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case BR.address:
                synchronized (this) {
                    this.mDirtyFlags |= 128;
                }
                return true;
            case BR.birthday:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                return true;
            case BR.gender:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            case BR.id:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            case BR.introduce:
                synchronized (this) {
                    this.mDirtyFlags |= 256;
                }
                return true;
            case BR.mobile:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            case BR.uname:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            case BR.unick:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen in one locked step, so a change flagged while the views
            // below are updated leaves fresh bits for the next pass and is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String address = null;
        String id = null;
        String gender = null;
        String mobile = null;
        String birthday = null;
        String introduce = null;
        String uname = null;
        String unick = null;
        BasicInfo basic = this.mBasic;
        // 1023 covers bits 0 to 9. Each inner mask is 1 + 512 + one property bit, for example 641
        // = 1 + 128 + 512 for address.
        if ((1023 & dirtyFlags) != 0) {
            // When basic is null every getter is skipped, each value stays null, and the matching
            // views below are given null text.
            if ((641 & dirtyFlags) != 0 && basic != null) {
                address = basic.getAddress();
            }
            if ((515 & dirtyFlags) != 0 && basic != null) {
                id = basic.getId();
            }
            if ((545 & dirtyFlags) != 0 && basic != null) {
                gender = basic.getGender();
            }
            if ((521 & dirtyFlags) != 0 && basic != null) {
                mobile = basic.getMobile();
            }
            if ((577 & dirtyFlags) != 0 && basic != null) {
                birthday = basic.getBirthday();
            }
            if ((769 & dirtyFlags) != 0 && basic != null) {
                introduce = basic.getIntroduce();
            }
            if ((517 & dirtyFlags) != 0 && basic != null) {
                uname = basic.getUname();
            }
            if ((529 & dirtyFlags) != 0 && basic != null) {
                unick = basic.getUnick();
            }
        }
        // Each view test reuses the mask of its read above, so a view is written only in the same
        // pass that refreshed its value.
        if ((515 & dirtyFlags) != 0) {
            this.mboundView1.setText(id);
        }
        if ((517 & dirtyFlags) != 0) {
            this.mboundView2.setText(uname);
        }
        if ((521 & dirtyFlags) != 0) {
            this.mboundView3.setText(mobile);
        }
        if ((529 & dirtyFlags) != 0) {
            this.mboundView4.setText(unick);
        }
        if ((545 & dirtyFlags) != 0) {
            this.mboundView5.setText(gender);
        }
        if ((577 & dirtyFlags) != 0) {
            this.mboundView6.setText(birthday);
        }
        if ((641 & dirtyFlags) != 0) {
            this.mboundView7.setText(address);
        }
        if ((769 & dirtyFlags) != 0) {
            this.mboundView8.setText(introduce);
        }
    }

    public static ActivityUserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The inflated root goes straight to bind, so a layout without the expected root tag
        // throws here.
        return bind(inflater.inflate(R.layout.activity_user_profile, root, attachToRoot));
    }

    public static ActivityUserProfileBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_user_profile, null, false));
    }

    public static ActivityUserProfileBinding bind(View view) {
        // The root's tag must name this layout; any other tag, or none, reaches the exception.
        if ("layout/activity_user_profile_0".equals(view.getTag())) {
            return new ActivityUserProfileBinding(view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
