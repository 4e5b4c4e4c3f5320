/*
 * Shows a full-screen popup over a dimmed backdrop, with four option views that each open
 * SchemeActivity with a numeric extra_type. show anchors it below a view and plays staggered
 * entrance animations. The window itself handles clicks on the four options and on the root
 * layout, and a click on the root dismisses it.
 */
package com.melvovik.ui.pop;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.melvovik.R;
import com.melvovik.ui.activity.live.SchemeActivity;

public class SchemeWindow extends PopupWindow implements View.OnClickListener {
    private final View contentView;
    private final View schemeLayout;
    private final View selectType;
    private final View duanxian, zhongxian, jbm, guzhi;

    public SchemeWindow(Context context) {
        super(context);
        setFocusable(true);
        // #80000000 is black at half alpha, so the screen beneath shows through dimmed.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        contentView = LayoutInflater.from(context).inflate(R.layout.scheme_window, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        schemeLayout = contentView.findViewById(R.id.schemeLayout);
        selectType = contentView.findViewById(R.id.selectType);
        duanxian = contentView.findViewById(R.id.duanxian);
        duanxian.setOnClickListener(this);
        zhongxian = contentView.findViewById(R.id.zhongxian);
        zhongxian.setOnClickListener(this);
        jbm = contentView.findViewById(R.id.jibenmian);
        jbm.setOnClickListener(this);
        guzhi = contentView.findViewById(R.id.guzhi);
        guzhi.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    public void show(View anchor) {
        // Passing 0 turns off the window animation, leaving the entrance to the view animations
        // started below.
        setAnimationStyle(0);
        showAsDropDown(anchor);
        selectType.startAnimation(AnimationUtils.loadAnimation(anchor.getContext(), R.anim.slide_in_left));
        contentView.startAnimation(AnimationUtils.loadAnimation(anchor.getContext(), R.anim.umeng_socialize_fade_in));
        // Delays step by 100 ms and each spin lasts 350 ms, so the four spins finish at 350, 450,
        // 550 and 650 ms after show.
        startAnimation(duanxian, 0L);
        startAnimation(zhongxian, 100L);
        startAnimation(jbm, 200L);
        startAnimation(guzhi, 300L);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startAnimation(View v, long offset) {
        // ViewPropertyAnimator exists from API 12 (HONEYCOMB_MR1); there each view makes one full
        // turn around its vertical axis.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            v.animate().setStartDelay(offset).setDuration(350L).rotationY(360).start();
        } else {
            Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up_in);
            anim.setStartOffset(offset);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, SchemeActivity.class);
        // Option ids map to extra_type 1 to 4 in the order duanxian, zhongxian, jibenmian, guzhi;
        // picking one launches the activity without dismissing the popup.
        switch (v.getId()) {
            case R.id.duanxian:
                intent.putExtra("extra_type", 1);
                break;
            case R.id.zhongxian:
                intent.putExtra("extra_type", 2);
                break;
            case R.id.jibenmian:
                intent.putExtra("extra_type", 3);
                break;
            case R.id.guzhi:
                intent.putExtra("extra_type", 4);
                break;
            // Of the views registered in the constructor, only contentView falls through here, so
            // tapping the backdrop closes the window without starting anything.
            default:
                dismiss();
                return;
        }
        context.startActivity(intent);
    }
}
