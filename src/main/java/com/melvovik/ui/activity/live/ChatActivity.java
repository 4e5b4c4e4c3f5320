/*
 * Shows one chat fragment for the CircleParams parcelled into the launching intent. The fragment
 * reads those params back through the getCircleParams callback. The input type extra sets how the
 * fragment first presents input, defaulting to 0. When no params arrive, nothing is added and the
 * container stays empty.
 */
package com.melvovik.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;

import com.melvovik.R;
import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.common.entity.User;
import com.melvovik.ui.BaseActivity;

public class ChatActivity extends BaseActivity implements ChatFragment.Callback {

    public static final String EXTRA_CIRCLE_PARAMS = "circle_params";
    public static final String EXTRA_SHOW_TYPE = "input_type";

    private CircleParams circleParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_actvity);
        Intent intent = getIntent();
        // The extras' class loader must be set before the parcelable extra is read, so app-defined
        // Parcelable classes can be rebuilt from the intent.
        intent.setExtrasClassLoader(User.class.getClassLoader());
        circleParams = intent.getParcelableExtra(EXTRA_CIRCLE_PARAMS);
        // Null params skip the fragment entirely, so getCircleParams never has to serve a fragment
        // with nothing to return.
        if (circleParams != null) {
            ChatFragment fragment = ChatFragment.newInstance();
            fragment.setFragmentMode(1);
            fragment.showInputType(intent.getIntExtra(EXTRA_SHOW_TYPE, 0));
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer,
                    fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden before super finishes the activity, so the exit plays the
        // fade-out animation instead of the default.
        overridePendingTransition(R.anim.stand_still, R.anim.umeng_socialize_fade_out);
        super.onBackPressed();
    }

    @Override
    public void onChatFloatLayerShow() {
    }

    @Override
    public CircleParams getCircleParams() {
        return circleParams;
    }
}
