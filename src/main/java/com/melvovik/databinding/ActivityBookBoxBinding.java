/*
 * Binds the activity_book_box layout to a Box, so that its name and desc fill the title and
 * summary text views. Instances come from inflate or bind, which check the root view's tag before
 * the constructor looks up child views by index and marks everything dirty. setBox stores the box,
 * sets dirty bit 1 and asks the base class to rebind. executeBindings then takes and clears the
 * flags under the object's lock and writes the text. A null box, or a null or empty name or desc,
 * shows as an empty string.
 */
package com.melvovik.databinding;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovik.BR;
import com.melvovik.R;
import com.melvovik.common.entity.Box;

public class ActivityBookBoxBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each listed view id to its slot in the array that mapBindings fills; the constructor
     * casts by these same indexes, so both sides must change together.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnBook;
    public final CheckBox cbProtocol;
    public final View divider;
    public final ImageView icon;
    private Box mBox;
    /**
     * Bit 1 means a new box and bit 2 means a full refresh; the start value -1 has every bit set,
     * so the first pass binds everything.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;
    public final TextView summaryText;
    public final TextView titleText;
    public final RelativeLayout videoBoxDetail;
    public final WebView webView;

    static {
        sViewsWithIds.put(R.id.videoBoxDetail, 3);
        sViewsWithIds.put(R.id.icon, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.webView, 6);
        sViewsWithIds.put(R.id.cb_protocol, 7);
        sViewsWithIds.put(R.id.btn_book, 8);
    }

    public ActivityBookBoxBinding(View root) {
        super(null, root, 0);
        // The array has 9 slots, indexes 0 through 8, which covers the root, the two text views
        // and the six ids listed above.
        Object[] bindings = mapBindings(null, root, 9, sIncludes, sViewsWithIds);
        setRootTag(root);
        this.btnBook = (Button) bindings[8];
        this.cbProtocol = (CheckBox) bindings[7];
        this.divider = (View) bindings[5];
        this.icon = (ImageView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.summaryText = (TextView) bindings[2];
        // Clears the tag the view carried for mapping, as is also done for titleText below.
        this.summaryText.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.videoBoxDetail = (RelativeLayout) bindings[3];
        this.webView = (WebView) bindings[6];
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-refresh bit 2; executeBindings tests mask 3, so either this bit
            // or the setBox bit rewrites both text views.
            this.mDirtyFlags = 2;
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

    private void log(String s, long v) {
        Log.d("BINDER", s + ":" + Long.toHexString(v));
    }

    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Only BR.box is accepted. Other ids return false so the caller knows the
            // variable was not taken.
            case BR.box:
                setBox((Box) variable);
                return true;
            default:
                return false;
        }
    }

    public void setBox(Box box) {
        // Only the flag update is under the lock; mBox itself is assigned outside it.
        this.mBox = box;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Schedules executeBindings through the base class instead of updating the views here.
        super.requestRebind();
    }

    public Box getBox() {
        return this.mBox;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changing a Box's fields after setBox does not
        // refresh the views; call setBox again.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the lock means a setBox that arrives while binding runs
            // sets a fresh bit, which triggers another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String boxDescText = null;
        String boxNameText = null;
        String boxName = null;
        Box box = this.mBox;
        boolean boxNameEmpty = false;
        String boxDesc = null;
        boolean boxDescEmpty = false;
        if ((dirtyFlags & 3) != 0) {
            if (box != null) {
                boxName = box.name;
            }
            // Example: with a null box, boxName stays null, isEmpty is true, and the title is set
            // to "".
            boxNameEmpty = TextUtils.isEmpty(boxName);
            if (boxNameEmpty) {
                dirtyFlags |= 32;
            } else {
                dirtyFlags |= 16;
            }
            if (box != null) {
                boxDesc = box.desc;
            }
            boxDescEmpty = TextUtils.isEmpty(boxDesc);
            if (boxDescEmpty) {
                dirtyFlags |= 8;
            } else {
                dirtyFlags |= 4;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            if (boxDescEmpty) {
                boxDescText = "";
            } else {
                boxDescText = boxDesc;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            if (boxNameEmpty) {
                boxNameText = "";
            } else {
                boxNameText = boxName;
            }
        }
        if ((dirtyFlags & 3) != 0) {
            this.summaryText.setText(boxDescText);
        }
        if ((dirtyFlags & 3) != 0) {
            this.titleText.setText(boxNameText);
        }
    }

    public static ActivityBookBoxBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.activity_book_box, root, attachToRoot));
    }

    public static ActivityBookBoxBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_book_box, null, false));
    }

    public static ActivityBookBoxBinding bind(View view) {
        // The root view must carry exactly this tag string; any other tag, including null, throws
        // a RuntimeException.
        if ("layout/activity_book_box_0".equals(view.getTag())) {
            return new ActivityBookBoxBinding(view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
