/*
 * Binds the item_recommend_list layout to one CircleMaster, filling nickname, uid, description and
 * hot-count text views. bind accepts only a root tagged for this layout, and the constructor maps
 * seven views from the tree. Setting the master or calling invalidateAll marks mDirtyFlags.
 * executeBindings takes a snapshot of those flags, clears them, derives every string from the
 * master and writes all four text views together. The avatar and toggle views are exposed but
 * never written here.
 */
package com.melvovik.databinding;

import android.databinding.ViewDataBinding;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovik.BR;
import com.melvovik.R;
import com.melvovik.common.entity.CircleMaster;
import com.melvovik.ui.widget.RoundAngleImageView;

public class ItemRecommendListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private CircleMaster mCircleMaster;
    public final RoundAngleImageView avatarImage;
    public final TextView fansText;
    public final TextView introText;
    public final TextView nickText;
    public final TextView ringNumberText;
    private final LinearLayout mboundView0;
    public final TextView toggle;
    /**
     * Bit 1 marks a new CircleMaster and bit 2 a full rebind. The constructor's invalidateAll
     * replaces the starting -1 with 2.
     */
    private long mDirtyFlags = -1L;

    /**
     * Slots 5 and 6 of the mapBindings array are given by view id for the avatar and the toggle.
     */
    private static SparseIntArray createViewsWithIds() {
        SparseIntArray sv = new SparseIntArray();
        sv.put(R.id.avatarImage, 5);
        sv.put(R.id.toggle, 6);
        return sv;
    }

    public ItemRecommendListBinding(View root) {
        super(null, root, 0);
        // Seven slots, 0 to 6: the root layout, nick, ring number, intro, fans, avatar and toggle.
        Object[] bindings = this.mapBindings(null, root, 7, sIncludes, sViewsWithIds);
        this.setRootTag(root);
        this.avatarImage = (RoundAngleImageView)bindings[5];
        this.fansText = (TextView)bindings[4];
        this.fansText.setTag(null);
        this.introText = (TextView)bindings[3];
        this.introText.setTag(null);
        this.mboundView0 = (LinearLayout)bindings[0];
        this.nickText = (TextView)bindings[1];
        this.nickText.setTag(null);
        this.ringNumberText = (TextView)bindings[2];
        this.ringNumberText.setTag(null);
        this.toggle = (TextView)bindings[6];
        // Marks a full rebind so the first pass fills the four text views even with no master set.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            boolean pending;
            if(this.mDirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }

    private void log(String method, long value) {
        Log.d("BINDER", method + ":" + Long.toHexString(value));
    }

    /**
     * Only BR.circleMaster is handled. Other ids return false and change nothing. A value for it
     * that is not a CircleMaster throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.circleMaster:
                this.setCircleMaster((CircleMaster)variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setCircleMaster(CircleMaster CircleMaster) {
        this.mCircleMaster = CircleMaster;
        synchronized(this) {
            // ORs bit 1 rather than assigning, so a pending full-rebind bit survives until the
            // next pass.
            this.mDirtyFlags |= 1L;
        }

        super.requestRebind();
    }

    public CircleMaster getCircleMaster() {
        return this.mCircleMaster;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a setter call made while the views
            // are being written sets a bit again, and that bit is handled by a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String desc = null;
        int hot = 0;
        String uidGroup = null;
        String nick = null;
        String uid = null;
        String hotGroup = null;
        CircleMaster CircleMaster = this.mCircleMaster;
        // Any set bit triggers one pass that rereads every field of the current master. A null
        // master leaves desc and nick null and hot 0.
        if((dirtyFlags & 3L) != 0L) {
            if(CircleMaster != null) {
                uid = CircleMaster.uid;
            }

            // String concatenation turns uid "4821" into "(4821)", while a null master or a null
            // uid gives "(null)".
            uidGroup = "(" + uid + ")";
            if(CircleMaster != null) {
                desc = CircleMaster.desc;
            }

            if(CircleMaster != null) {
                nick = CircleMaster.unick;
            }

            if(CircleMaster != null) {
                hot = CircleMaster.hot;
            }

            // For example, hot 37 is shown as "37".
            hotGroup = hot + "";
        }

        if((dirtyFlags & 3L) != 0L) {
            this.fansText.setText(hotGroup);
        }

        if((dirtyFlags & 3L) != 0L) {
            this.introText.setText(desc);
        }

        if((dirtyFlags & 3L) != 0L) {
            this.nickText.setText(nick);
        }

        if((dirtyFlags & 3L) != 0L) {
            this.ringNumberText.setText(uidGroup);
        }

    }

    public static ItemRecommendListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_recommend_list, root, attachToRoot));
    }

    public static ItemRecommendListBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.item_recommend_list, (ViewGroup)null, false));
    }

    public static ItemRecommendListBinding bind(View view) {
        // Refuses any root whose tag is not this layout's tag, so a view from another layout
        // cannot be bound here.
        if(!"layout/item_recommend_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new ItemRecommendListBinding(view);
        }
    }

    static {
        sViewsWithIds = createViewsWithIds();
    }
}
