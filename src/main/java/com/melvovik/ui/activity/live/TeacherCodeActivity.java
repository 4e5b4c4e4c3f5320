/*
 * Draws the circle's code across most of the screen: the id from the intent is turned into a link,
 * encoded into a square bitmap, and shown unscaled at the centre.
 */
package com.melvovik.ui.activity.live;

import android.os.Bundle;
import android.widget.ImageView;

import com.melvovik.common.http.HttpInterface;
import com.melvovik.ui.activity.SecondActivity;
import com.sp.lib.common.util.BarCodeUtil;

/**
 * The circle's bar code, as large as the screen's width allows.
 */
public class TeacherCodeActivity extends SecondActivity {
    public static final String EXTRA_QUANZHU_ID = "quanzhu_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("二维码");
        ImageView code = new ImageView(this);
        code.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(code);
        // Four fifths of the width, e.g. 1080 * 4 / 5 = 864 px, leaving a margin each side; the
        // same value is used as the height to keep it square.
        int size = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        code.setImageBitmap(BarCodeUtil.create(HttpInterface.getBarCodeUrl(getIntent().getStringExtra(EXTRA_QUANZHU_ID)), size, size));
    }
}
