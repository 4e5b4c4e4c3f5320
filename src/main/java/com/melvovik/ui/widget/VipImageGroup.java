/*
 * Horizontal row of two badges, a user level image followed by a fan type image, each shown only
 * while its value is set. Values come from the XML attributes at construction or from the setters.
 * The int setters map a number onto the enum constant with that level, falling back to null. Every
 * setter calls initLayout, which sets each badge's visibility and image from the two stored fields
 * and requests layout.
 */
package com.melvovik.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvovik.R;

public class VipImageGroup extends LinearLayout {
    private UserLevel mUserLevel;
    private FanType mFanType;

    private ImageView iv_level;
    private ImageView iv_fanType;

    public VipImageGroup(Context context) {
        this(context, null);
    }

    public VipImageGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipImageGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Adding order fixes the left-to-right order: level badge first, fan type second.
        iv_level = addImage(context);
        iv_fanType = addImage(context);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.VipImageGroup);
        // The default of -1 matches no enum value, so an unset attribute hides that badge.
        setFanTypeInt(typedArray.getInt(R.styleable.VipImageGroup_fansType, -1));
        setUserLevelInt(typedArray.getInt(R.styleable.VipImageGroup_userLevel, -1));
        typedArray.recycle();
    }

    private ImageView addImage(Context context) {
        ImageView imageView = new ImageView(context);
        addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    /**
     * Linear search on the level field: 3 gives V3, while 0 or 7 give null and hide the level
     * badge.
     */
    public void setUserLevelInt(int level) {
        UserLevel[] values = UserLevel.values();
        for (UserLevel value : values) {
            if (value.level == level) {
                setUserLevel(value);
                return;
            }
        }
        setUserLevel(null);
    }

    /**
     * Same search over FanType: 6 gives VEST, and a number outside 1–9 hides the fan badge.
     */
    public void setFanTypeInt(int type) {
        FanType[] values = FanType.values();
        for (FanType value : values) {
            if (value.level == type) {
                setFanType(value);
                return;
            }
        }
        setFanType(null);
    }

    public void setUserLevel(UserLevel mUserLevel) {
        this.mUserLevel = mUserLevel;
        initLayout();
    }

    public void setFanType(FanType mFanType) {
        this.mFanType = mFanType;
        initLayout();
    }

    /**
     * Rebuilds both badges on each call, so setting one value also redraws the other from its
     * stored field. GONE takes a badge out of layout, so the remaining one moves to the left edge.
     */
    void initLayout() {
        if (mUserLevel == null) {
            iv_level.setVisibility(GONE);
        } else {
            iv_level.setVisibility(VISIBLE);
            iv_level.setImageResource(mUserLevel.drawableId);
        }

        if (mFanType == null) {
            iv_fanType.setVisibility(GONE);
        } else {
            iv_fanType.setVisibility(VISIBLE);
            iv_fanType.setImageResource(mFanType.drawableId);
        }

        requestLayout();
    }

    /**
     * The level numbers 1–9 are what setFanTypeInt and the fansType attribute match; drawableId is
     * the badge image.
     */
    public enum FanType {
        IRON(1, R.drawable.iron_fans),
        SAI(2, R.drawable.saifen),
        YEAR(3, R.drawable.year_fans),
        HALF_YEAR(4, R.drawable.half_year_fans),
        SEASON(5, R.drawable.season_fans),
        VEST(6, R.drawable.ic_majia),
        VEST_EXPIRE(7, R.drawable.vest_expire),
        VEST_WOMEN(8, R.drawable.vest_women),
        VEST_WOMEN_EXPIRE(9, R.drawable.vest_women_expire);

        private int level;
        private int drawableId;

        FanType(int level, int drawableId) {
            this.level = level;
            this.drawableId = drawableId;
        }

        /**
         * Gives the level number as text, e.g. "4" for HALF_YEAR, not the constant name.
         */
        @Override
        public String toString() {
            return level + "";
        }
    }

    /**
     * Levels 1–6 are what setUserLevelInt and the userLevel attribute match; drawableId is the
     * badge image.
     */
    public enum UserLevel {
        V1(1, R.drawable.v1),
        V2(2, R.drawable.v2),
        V3(3, R.drawable.v3),
        V4(4, R.drawable.v4),
        V5(5, R.drawable.v5),
        KING(6, R.drawable.king);

        private int level;
        private int drawableId;

        UserLevel(int level, int drawableId) {
            this.level = level;
            this.drawableId = drawableId;
        }

        /**
         * Gives the level number as text, e.g. "6" for KING.
         */
        @Override
        public String toString() {
            return level + "";
        }
    }
}
