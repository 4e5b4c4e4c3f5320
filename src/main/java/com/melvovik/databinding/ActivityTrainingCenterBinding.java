/*
 * Holds direct references to the views of the activity_training_center layout: a fragment
 * container, a tab layout and a pager under a LinearLayout root. No values are bound. setVariable
 * refuses every id, the CircleInfo and LiveInfo setters discard their arguments, the getters
 * return null, and executeBindings only clears the dirty flags. Instances come from inflate or
 * bind, which check the root view's tag.
 */
package com.melvovik.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvovik.R;
import com.melvovik.common.entity.CircleInfo;
import com.melvovik.common.entity.LiveInfo;

public class ActivityTrainingCenterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    public final FrameLayout liveFragmentContainer;
    public final ViewPager pager;
    private final LinearLayout rootLayout;
    public final TabLayout tabLayout;

    static {
        // Index 0 is the root layout; these three ids fill indexes 1 to 3, and the constructor
        // casts by those same numbers.
        sViewsWithIds.put(R.id.liveFragmentContainer, 1);
        sViewsWithIds.put(R.id.tabLayout, 2);
        sViewsWithIds.put(R.id.pager, 3);
    }

    public ActivityTrainingCenterBinding(View root) {
        super(null, root, 0);
        // Four slots: the root plus the three mapped ids.
        Object[] bindings = mapBindings(null, root, 4, sIncludes, sViewsWithIds);
        setRootTag(root);
        this.liveFragmentContainer = (FrameLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.pager = (ViewPager) bindings[3];
        this.tabLayout = (TabLayout) bindings[2];
        // Leaves flags non-zero, so hasPendingBindings returns true until the first
        // executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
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
        // Returns false for every id, which tells callers that no variable was taken.
        return false;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
    }

    public CircleInfo getCircleInfo() {
        return null;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
    }

    public LiveInfo getLiveInfo() {
        return null;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Zeroing the flags makes hasPendingBindings return false afterwards; no view is
            // changed.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static ActivityTrainingCenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.activity_training_center, root, attachToRoot));
    }

    public static ActivityTrainingCenterBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_training_center, null, false));
    }

    public static ActivityTrainingCenterBinding bind(View view) {
        // Only a root view tagged for this layout is accepted; anything else throws.
        if ("layout/activity_training_center_0".equals(view.getTag())) {
            return new ActivityTrainingCenterBinding(view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
