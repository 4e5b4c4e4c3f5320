/*
 * Fills seven text views of the fragment_live layout from a CircleInfo and exposes the layout's
 * other views as public fields. setCircleInfo stores the object, sets dirty bit 1 and requests a
 * rebind. executeBindings then reads the uid, fans, unick, totalhot and announcement fields
 * directly and formats four of the results through string resources. CircleInfo is not registered
 * as an observable, so changing its fields refreshes nothing until setCircleInfo or invalidateAll
 * runs again. Instances come from inflate or bind, which require this layout's root tag.
 */
package com.melvovik.databinding;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.gensee.view.GSVideoView;
import com.melvovik.BR;
import com.melvovik.R;
import com.melvovik.common.entity.CircleInfo;
import com.melvovik.common.entity.LiveInfo;
import com.melvovik.ui.widget.RoundAngleImageView;

public class FragmentLiveBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids only, placed in slots 8 to 31. Slot 0 is the root, and slots 1 to 7 hold the
     * seven text views found by tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout actionBarLayout;
    public final ViewAnimator animatorLayout;
    public final ImageView back;
    public final LinearLayout bottomLayout;
    private CircleInfo mCircleInfo;
    public final LinearLayout circleNotice;
    public final FrameLayout floatLayer;
    public final GSVideoView gsView;
    public final ImageView ivBarCode;
    public final ImageView ivClose;
    public final ImageView ivFullScreen;
    public final ImageView ivHistory;
    public final ImageView ivLiveType;
    public final ImageView ivShare;
    public final ImageView ivShareText;
    public final LinearLayout layoutFloatRight;
    /**
     * Pending-work bits, read and cleared under synchronized(this): setCircleInfo sets 1 and
     * invalidateAll sets 4. executeBindings does its work when either bit is set, which is what
     * mask 5 tests.
     */
    private long mDirtyFlags = -1;
    public final TextView masterName;
    private final LinearLayout mboundView0;
    public final ImageView noLive;
    public final RoundAngleImageView textAvatarImage;
    public final ImageView textBack;
    public final TextView textFansNumber;
    public final ImageView textIndicator;
    public final LinearLayout textLayer;
    public final LinearLayout textLiveType;
    public final TextView textMasterName;
    public final ImageView textMenuIcon;
    public final TextView textPopularity;
    public final TextView textTvTitleCircle;
    public final RelativeLayout titleLayout;
    public final TextView tvAnnouncement;
    public final TextView tvCircleNo;
    public final FrameLayout videoLayout;

    static {
        sViewsWithIds.put(R.id.animatorLayout, 8);
        sViewsWithIds.put(R.id.videoLayout, 9);
        sViewsWithIds.put(R.id.gsView, 10);
        sViewsWithIds.put(R.id.no_live, 11);
        sViewsWithIds.put(R.id.floatLayer, 12);
        sViewsWithIds.put(R.id.layout_float_right, 13);
        sViewsWithIds.put(R.id.iv_history, 14);
        sViewsWithIds.put(R.id.iv_liveType, 15);
        sViewsWithIds.put(R.id.iv_share, 16);
        sViewsWithIds.put(R.id.iv_fullScreen, 17);
        sViewsWithIds.put(R.id.iv_close, 18);
        sViewsWithIds.put(R.id.titleLayout, 19);
        sViewsWithIds.put(R.id.back, 20);
        sViewsWithIds.put(R.id.bottomLayout, 21);
        sViewsWithIds.put(R.id.textLayer, 22);
        sViewsWithIds.put(R.id.text_back, 23);
        sViewsWithIds.put(R.id.actionBarLayout, 24);
        sViewsWithIds.put(R.id.iv_share_text, 25);
        sViewsWithIds.put(R.id.text_liveType, 26);
        sViewsWithIds.put(R.id.text_menuIcon, 27);
        sViewsWithIds.put(R.id.text_indicator, 28);
        sViewsWithIds.put(R.id.text_avatarImage, 29);
        sViewsWithIds.put(R.id.iv_barCode, 30);
        sViewsWithIds.put(R.id.circle_notice, 31);
    }

    public FragmentLiveBinding(View root) {
        // No observable slots are reserved, which matches onFieldChange returning false for every
        // notification.
        super(null, root, 0);
        // 32 slots: the root and text views are found by tag in slots 0 to 7, and the rest by id.
        Object[] bindings = mapBindings(null, root, 32, sIncludes, sViewsWithIds);
        setRootTag(root);
        this.actionBarLayout = (LinearLayout) bindings[24];
        this.animatorLayout = (ViewAnimator) bindings[8];
        this.back = (ImageView) bindings[20];
        this.bottomLayout = (LinearLayout) bindings[21];
        this.circleNotice = (LinearLayout) bindings[31];
        this.floatLayer = (FrameLayout) bindings[12];
        this.gsView = (GSVideoView) bindings[10];
        this.ivBarCode = (ImageView) bindings[30];
        this.ivClose = (ImageView) bindings[18];
        this.ivFullScreen = (ImageView) bindings[17];
        this.ivHistory = (ImageView) bindings[14];
        this.ivLiveType = (ImageView) bindings[15];
        this.ivShare = (ImageView) bindings[16];
        this.ivShareText = (ImageView) bindings[25];
        this.layoutFloatRight = (LinearLayout) bindings[13];
        this.masterName = (TextView) bindings[1];
        // The tag was needed only to locate this view during mapBindings, so it is cleared once
        // the field holds the view.
        this.masterName.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.noLive = (ImageView) bindings[11];
        this.textAvatarImage = (RoundAngleImageView) bindings[29];
        this.textBack = (ImageView) bindings[23];
        this.textFansNumber = (TextView) bindings[5];
        this.textFansNumber.setTag(null);
        this.textIndicator = (ImageView) bindings[28];
        this.textLayer = (LinearLayout) bindings[22];
        this.textLiveType = (LinearLayout) bindings[26];
        this.textMasterName = (TextView) bindings[4];
        this.textMasterName.setTag(null);
        this.textMenuIcon = (ImageView) bindings[27];
        this.textPopularity = (TextView) bindings[6];
        this.textPopularity.setTag(null);
        this.textTvTitleCircle = (TextView) bindings[3];
        this.textTvTitleCircle.setTag(null);
        this.titleLayout = (RelativeLayout) bindings[19];
        this.tvAnnouncement = (TextView) bindings[7];
        this.tvAnnouncement.setTag(null);
        this.tvCircleNo = (TextView) bindings[2];
        this.tvCircleNo.setTag(null);
        this.videoLayout = (FrameLayout) bindings[9];
        // Sets bit 4, so the first executeBindings fills all seven text views even before any
        // CircleInfo is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 falls inside mask 5, so the next pass rewrites every bound view.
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
    private void log(String msg, long value) {
        Log.d("BINDER", msg + ":" + Long.toHexString(value));
    }


    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        switch (variableId) {
            // Only BR.circleInfo maps to circleInfo; any other id returns false.
            case BR.circleInfo:
                setCircleInfo((CircleInfo) variable);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void setLiveInfo(LiveInfo LiveInfo) {
    }

    public LiveInfo getLiveInfo() {
        return null;
    }

    public void setCircleInfo(CircleInfo CircleInfo) {
        // No updateRegistration here, so only this setter and invalidateAll schedule a refresh of
        // the views.
        this.mCircleInfo = CircleInfo;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        super.requestRebind();
    }

    public CircleInfo getCircleInfo() {
        return this.mCircleInfo;
    }

    /**
     * No fields are observed, so a notification marks nothing dirty and requests no rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen in one locked step, so a setCircleInfo arriving during the
            // updates below leaves bit 1 set for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean totalhotJavaLangStringEmptyBoolean = false;
        String uidCircleInfo = null;
        String popularityText = null;
        String fansText = null;
        String totalhotJavaLangStringEmptyCircleInfoTotalhot = null;
        String fansCircleInfo = null;
        boolean fansJavaLangStringEmptyBoolean = false;
        String unickCircleInfo = null;
        String totalhotCircleInfo = null;
        CircleInfo circleInfo = this.mCircleInfo;
        String announcementCircleInfo = null;
        String circleNoText = null;
        String liveSubjectText = null;
        // Fields are read only when bit 1 or 4 is pending. With circleInfo null each field stays
        // null and is still passed to the formatters and views below.
        if ((dirtyFlags & 5) != 0) {
            if (circleInfo != null) {
                uidCircleInfo = circleInfo.uid;
            }
            // The uid is formatted into R.string.circle_no_s, and the result goes to tvCircleNo.
            circleNoText = getRoot().getResources().getString(R.string.circle_no_s, new Object[]{uidCircleInfo});
            if (circleInfo != null) {
                fansCircleInfo = circleInfo.fans;
            }
            // TextUtils.isEmpty is true for both null and "", so a missing fans value is later
            // shown as "0".
            fansJavaLangStringEmptyBoolean = TextUtils.isEmpty(fansCircleInfo);
            if ((dirtyFlags & 5) != 0) {
                if (fansJavaLangStringEmptyBoolean) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            if (circleInfo != null) {
                unickCircleInfo = circleInfo.unick;
            }
            // The nickname is formatted into R.string.live_subject_s for textTvTitleCircle, and it
            // is also set unformatted on masterName and textMasterName.
            liveSubjectText = getRoot().getResources().getString(R.string.live_subject_s, new Object[]{unickCircleInfo});
            if (circleInfo != null) {
                totalhotCircleInfo = circleInfo.totalhot;
            }
            // Same null-or-empty test as for fans; its result decides whether popularity shows
            // "0".
            totalhotJavaLangStringEmptyBoolean = TextUtils.isEmpty(totalhotCircleInfo);
            if ((dirtyFlags & 5) != 0) {
                if (totalhotJavaLangStringEmptyBoolean) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if (circleInfo != null) {
                announcementCircleInfo = circleInfo.announcement;
            }
        }
        if ((dirtyFlags & 5) != 0) {
            // An empty or null totalhot becomes "0" before formatting. For example, null gives
            // popularity_s filled with "0", while "120" is passed as it is.
            totalhotJavaLangStringEmptyCircleInfoTotalhot = totalhotJavaLangStringEmptyBoolean ? "0" : totalhotCircleInfo;
            popularityText = getRoot().getResources().getString(R.string.popularity_s, new Object[]{totalhotJavaLangStringEmptyCircleInfoTotalhot});
        }
        if ((dirtyFlags & 5) != 0) {
            // The same local is reused for the fans value, with "0" substituted when fans is null
            // or empty, and the result goes to fans_s.
            totalhotJavaLangStringEmptyCircleInfoTotalhot = fansJavaLangStringEmptyBoolean ? "0" : fansCircleInfo;
            fansText = getRoot().getResources().getString(R.string.fans_s, new Object[]{totalhotJavaLangStringEmptyCircleInfoTotalhot});
        }
        if ((dirtyFlags & 5) != 0) {
            // Both name views show the raw nickname, so both get null text when circleInfo is
            // null.
            this.masterName.setText(unickCircleInfo);
            this.textMasterName.setText(unickCircleInfo);
        }
        if ((dirtyFlags & 5) != 0) {
            this.textFansNumber.setText(fansText);
        }
        if ((dirtyFlags & 5) != 0) {
            this.textPopularity.setText(popularityText);
        }
        if ((dirtyFlags & 5) != 0) {
            this.textTvTitleCircle.setText(liveSubjectText);
        }
        if ((dirtyFlags & 5) != 0) {
            // The announcement is set with no formatting and no "0" substitution, so a missing
            // value clears the view.
            this.tvAnnouncement.setText(announcementCircleInfo);
        }
        if ((dirtyFlags & 5) != 0) {
            this.tvCircleNo.setText(circleNoText);
        }
    }

    public static FragmentLiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The inflated root goes straight to bind, which throws if the root lacks this layout's
        // tag.
        return bind(inflater.inflate(R.layout.fragment_live, root, attachToRoot));
    }

    public static FragmentLiveBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_live, null, false));
    }

    public static FragmentLiveBinding bind(View view) {
        // Only a root tagged with this layout's name is accepted; any other tag reaches the
        // exception.
        if ("layout/fragment_live_0".equals(view.getTag())) {
            return new FragmentLiveBinding(view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
