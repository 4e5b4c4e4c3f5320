/*
 * Binds the mvvm layout to a User and puts the user's uface string into both text views. bind
 * checks the root tag, and the constructor maps the root and the two text views. setUser and
 * invalidateAll set bits in mDirtyFlags. executeBindings takes and clears those bits under the
 * lock, then sets both views' text when bit 1 or bit 2 was set.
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
import com.melvovik.common.entity.User;

public class MvvmBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, mapBindings finds all three views without an id lookup.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private User mUser;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    /**
     * Bit 1 means a new User and bit 2 means a full rebind. The starting -1 is replaced by 2 in
     * the constructor.
     */
    private long mDirtyFlags = -1L;

    public MvvmBinding(View root) {
        super(null, root, 0);
        Object[] bindings = this.mapBindings(null, root, 3, sIncludes, sViewsWithIds);
        this.setRootTag(root);
        this.mboundView0 = (LinearLayout)bindings[0];
        this.mboundView1 = (TextView)bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView)bindings[2];
        this.mboundView2.setTag(null);
        // Starts with the full-rebind bit so the first pass sets both views, to null text if no
        // user has been set.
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
     * Only BR.user is handled. Other ids return false, and a non-User value throws
     * ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.user:
                this.setUser((User)variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setUser(User User) {
        this.mUser = User;
        synchronized(this) {
            // The OR keeps a pending full-rebind bit. requestRebind then schedules
            // executeBindings.
            this.mDirtyFlags |= 1L;
        }

        super.requestRebind();
    }

    public User getUser() {
        return this.mUser;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Clearing the flags inside the same lock means a setUser arriving while the views are
            // written marks bit 1 again for a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String uface = null;
        User user = this.mUser;
        // uface is read only when a bit is set and the user is not null. Otherwise it stays null,
        // and both views are cleared.
        if((dirtyFlags & 3L) != 0L && user != null) {
            uface = user.uface;
        }

        if((dirtyFlags & 3L) != 0L) {
            // Both views receive the same string.
            this.mboundView1.setText(uface);
            this.mboundView2.setText(uface);
        }

    }

    public static MvvmBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.mvvm, root, attachToRoot));
    }

    public static MvvmBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.mvvm, (ViewGroup)null, false));
    }

    public static MvvmBinding bind(View view) {
        // A root tagged for any other layout, or with no tag, throws instead of binding.
        if(!"layout/mvvm_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new MvvmBinding(view);
        }
    }
}
