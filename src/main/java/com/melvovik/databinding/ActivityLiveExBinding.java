/*
 * Binds the activity_live_ex layout to a CircleInfo, driving the follow toggle area and the fan
 * count from its isFollow and fans fields. setCircleInfo stores the object, sets dirty bit 1 and
 * requests a rebind. executeBindings takes and clears the flags under lock, picks text, drawable
 * and colors by isFollow, and writes them to the CheckedTextView, the icon, the container
 * background and the fans TextView. setVariable accepts only the circle info id, and the LiveInfo
 * accessors hold nothing. Instances come from inflate or bind, which require this layout's root
 * tag.
 */
package com.melvovik.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovik.BR;
import com.melvovik.R;
import com.melvovik.common.entity.CircleInfo;
import com.melvovik.common.entity.LiveInfo;

public class ActivityLiveExBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView fansNumber;
    public final ImageView ivConcern;
    public final LinearLayout layoutConcernFansNumber;
    public final LinearLayout liveContent;
    public final FrameLayout liveFragmentContainer;
    private CircleInfo mCircleInfo;
    /**
     * Bit 1 marks a new circle info and bit 4 a full refresh; mask 5 in executeBindings tests
     * either one.
     */
    private long mDirtyFlags = -1;
    /**
     * The view at index 3 shows the concern text and its color.
     */
    private final CheckedTextView mboundView3;
    public final View redLine;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    static {
        sViewsWithIds.put(R.id.liveFragmentContainer, 5);
        sViewsWithIds.put(R.id.tabLayout, 6);
        sViewsWithIds.put(R.id.redLine, 7);
        sViewsWithIds.put(R.id.viewPager, 8);
    }

    public ActivityLiveExBinding(View root) {
        super(null, root, 0);
        // Nine slots: index 0 is the root, indexes 1 to 4 are the bound views whose tags are
        // cleared below, and 5 to 8 come from sViewsWithIds.
        Object[] bindings = mapBindings(null, root, 9, sIncludes, sViewsWithIds);
        setRootTag(root);
        this.fansNumber = (TextView) bindings[4];
        this.fansNumber.setTag(null);
        this.ivConcern = (ImageView) bindings[2];
        this.ivConcern.setTag(null);
        this.layoutConcernFansNumber = (LinearLayout) bindings[1];
        this.layoutConcernFansNumber.setTag(null);
        this.liveContent = (LinearLayout) bindings[0];
        this.liveFragmentContainer = (FrameLayout) bindings[5];
        this.mboundView3 = (CheckedTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.redLine = (View) bindings[7];
        this.tabLayout = (TabLayout) bindings[6];
        this.viewPager = (ViewPager) bindings[8];
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-refresh bit 4, which mask 5 picks up, so every view is rewritten
            // on the next pass.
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
        switch (variableId) {
            // Only BR.circleInfo is handled. Any other id returns false.
            case BR.circleInfo:
                setCircleInfo((CircleInfo) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Discards its argument; getLiveInfo returns null and setVariable never routes here.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
    }

    public LiveInfo getLiveInfo() {
        return null;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.mCircleInfo = circleInfo;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Defers the view updates to executeBindings, which the base class schedules.
        super.requestRebind();
    }

    public CircleInfo getCircleInfo() {
        return this.mCircleInfo;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change to isFollow or fans takes effect only after
        // setCircleInfo is called again.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing together under the lock keeps a concurrent setCircleInfo from
            // being lost; it will set bit 1 again for another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean circleInfoIsFollow = false;
        String circleInfoFans = null;
        boolean circleInfoFansEmpty = false;
        String concernText = null;
        CircleInfo circleInfo = this.mCircleInfo;
        Drawable concernDrawable = null;
        int layoutBackgroundColor = 0;
        String fansText = null;
        int concernTextColor = 0;
        int fansTextColor = 0;
        if ((dirtyFlags & 5) != 0) {
            if (circleInfo != null) {
                // With a null circleInfo, isFollow stays false, so the unfollowed look applies:
                // the guanzhu string, a redA background and white text for both labels.
                circleInfoIsFollow = circleInfo.isFollow;
            }
            if (circleInfoIsFollow) {
                dirtyFlags = dirtyFlags | 16 | 64 | 256 | 4096 | 16384;
            } else {
                dirtyFlags = dirtyFlags | 8 | 32 | 128 | 2048 | 8192;
            }
            if (circleInfoIsFollow) {
                // Resources are read through the root view each time, so they follow its current
                // configuration.
                concernText = getRoot().getResources().getString(R.string.fansshu);
            } else {
                concernText = getRoot().getResources().getString(R.string.guanzhu);
            }
            if (circleInfoIsFollow) {
                concernDrawable = getRoot().getResources().getDrawable(R.drawable.guanzhu_white);
            } else {
                concernDrawable = getRoot().getResources().getDrawable(R.drawable.guanzhu_white);
            }
            if (circleInfoIsFollow) {
                // Example: with isFollow true, the layout gets a white background, the concern
                // text is grayA and the fan count is redA.
                layoutBackgroundColor = getRoot().getResources().getColor(R.color.white);
            } else {
                layoutBackgroundColor = getRoot().getResources().getColor(R.color.redA);
            }
            if (circleInfoIsFollow) {
                concernTextColor = getRoot().getResources().getColor(R.color.grayA);
            } else {
                concernTextColor = getRoot().getResources().getColor(R.color.white);
            }
            if (circleInfoIsFollow) {
                fansTextColor = getRoot().getResources().getColor(R.color.redA);
            } else {
                fansTextColor = getRoot().getResources().getColor(R.color.white);
            }
            if (circleInfo != null) {
                circleInfoFans = circleInfo.fans;
            }
            // Example: when fans is null or "", the fan count shows "0" rather than blank text.
            circleInfoFansEmpty = TextUtils.isEmpty(circleInfoFans);
            if (circleInfoFansEmpty) {
                dirtyFlags |= 1024;
            } else {
                dirtyFlags |= 512;
            }
        }
        if ((dirtyFlags & 5) != 0) {
            if (circleInfoFansEmpty) {
                fansText = "0";
            } else {
                fansText = circleInfoFans;
            }
        }
        if ((dirtyFlags & 5) != 0) {
            this.fansNumber.setText(fansText);
        }
        if ((dirtyFlags & 5) != 0) {
            this.fansNumber.setTextColor(fansTextColor);
        }
        if ((dirtyFlags & 5) != 0) {
            // Passes the chosen drawable to the data binding adapter, which sets it on ivConcern.
            ImageViewBindingAdapter.setImageDrawable(this.ivConcern, concernDrawable);
        }
        // View.setBackground exists only from API 16 onward, so on older builds the background
        // color is never applied.
        if ((dirtyFlags & 5) != 0 && getBuildSdkInt() >= 16) {
            // The int color is wrapped into a drawable, because setBackground takes a Drawable.
            this.layoutConcernFansNumber.setBackground(Converters.convertColorToDrawable(layoutBackgroundColor));
        }
        if ((dirtyFlags & 5) != 0) {
            this.mboundView3.setText(concernText);
        }
        if ((dirtyFlags & 5) != 0) {
            this.mboundView3.setTextColor(concernTextColor);
        }
    }

    public static ActivityLiveExBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.activity_live_ex, root, attachToRoot));
    }

    public static ActivityLiveExBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_live_ex, null, false));
    }

    public static ActivityLiveExBinding bind(View view) {
        // Any root tag other than this layout's string, null included, ends in the
        // RuntimeException below.
        if ("layout/activity_live_ex_0".equals(view.getTag())) {
            return new ActivityLiveExBinding(view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
