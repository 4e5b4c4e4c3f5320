/*
 * Full-screen popup that overlays a live room with a title bar and a bottom bar. show() places it
 * at the parent's top-left and slides both bars in; hide() slides them out and dismisses the
 * window only when the bottom bar's animation ends. Tapping anywhere on the background calls
 * hide(). The mode selector gets its listeners only when first opened, and the arrow rotates as it
 * opens and closes. Mode picks, follow, back and full-screen taps go to the Callback; the setters
 * fill in the host's name, avatar, fans and popularity.
 */
package com.melvovik.ui.activity.live;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvovik.R;
import com.melvovik.common.utils.ImageOptions;

public class LiveInfoWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Receives user actions from the window; the constructor takes it and it is called with no
     * null check, so it must be non-null.
     */
    public interface Callback {
        void onBackButtonPressed();

        void onLiveTypeChanged(int mode);

        void onFullScreen();

        void onAttentionPressed();
    }

    private ImageView menuIcon;
    private ImageView indicator;
    private LinearLayout changeLiveType;
    private CheckedTextView concern;
    private TextView fansNumber;
    private ImageView avatarImage;
    private TextView masterName;
    private ViewGroup modeSelector;
    private TextView popularity;
    private View titleLayout;
    private View bottomLayout;

    private Callback mCallback;
    private Context context;

    public LiveInfoWindow(Context context, Callback callback) {
        super(context);
        this.mCallback = callback;
        this.context = context;
        // Inflated with a null parent, so the root's own layout params are not applied; the window
        // size comes from the MATCH_PARENT mode set next.
        View layout = LayoutInflater.from(context).inflate(R.layout.live_info_window, null);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setContentView(layout);
        initialize(layout);
        // A background tap runs the slide-out animation instead of dismissing at once; the child
        // views that set their own listeners receive their own clicks.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        layout.findViewById(R.id.fullScreen).setOnClickListener(this);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        Animation a = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_top);
        Animation ba = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_bottom);
        // Fill-after keeps each bar at its end position once the animation stops, instead of
        // snapping back.
        a.setFillAfter(true);
        ba.setFillAfter(true);
        titleLayout.startAnimation(a);
        bottomLayout.startAnimation(ba);
    }

    public void hide() {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_top);
        Animation ba = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_bottom);
        a.setFillAfter(true);
        ba.setFillAfter(true);
        // Only the bottom animation carries the listener, so dismiss() runs when that slide-out
        // finishes; the title bar's animation is not waited on.
        ba.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dismiss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
        titleLayout.startAnimation(a);
        bottomLayout.startAnimation(ba);
    }

    private void initialize(View v) {
        menuIcon = (ImageView) v.findViewById(R.id.menuIcon);
        indicator = (ImageView) v.findViewById(R.id.indicator);
        changeLiveType = (LinearLayout) v.findViewById(R.id.changeLiveType);
        avatarImage = (ImageView) v.findViewById(R.id.avatarImage);
        masterName = (TextView) v.findViewById(R.id.masterName);
        fansNumber = (TextView) v.findViewById(R.id.fansNumber);
        popularity = (TextView) v.findViewById(R.id.popularity);
        concern = (CheckedTextView) v.findViewById(R.id.concern);
        modeSelector = (ViewGroup) v.findViewById(R.id.modeSelector);

        titleLayout = v.findViewById(R.id.titleLayout);
        bottomLayout = v.findViewById(R.id.bottomLayout);

        concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onAttentionPressed();
            }
        });
        // The window itself handles the mode toggle, back and full-screen clicks in onClick; only
        // the follow button gets its own listener.
        changeLiveType.setOnClickListener(this);
        v.findViewById(R.id.back).setOnClickListener(this);
    }
    /**
     * Turns the indicator arrow around its centre over 200 ms and holds the final angle.
     */
    void rotate(boolean show) {
        float start=0, end=0;
        if (show) {
            start = 0;
            end = 180;
        } else {
            start = -180;
            end = 0;
        }

        // The end angle is negated: opening gives 0 to -180, and closing gives -180 to 0, so the
        // arrow goes back exactly from where opening left it.
        RotateAnimation ra = new RotateAnimation(start, -end, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        ra.setDuration(200);
        ra.setFillAfter(true);
        indicator.startAnimation(ra);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullScreen:
                mCallback.onFullScreen();
                break;
            case R.id.changeLiveType:
                // The three mode views must be wired before the selector is first shown.
                createSelectorIfNeed();
                // An open selector closes and a hidden one opens.
                if (modeSelector.getVisibility() == View.VISIBLE) {
                    showModeSelector(false);
                    rotate(false);
                } else {
                    showModeSelector(true);
                    rotate(true);
                }
                break;
            case R.id.back:
                mCallback.onBackButtonPressed();
                break;
        }
    }

    private void showModeSelector(boolean show) {
        // INVISIBLE rather than GONE, so the selector keeps its layout space while hidden.
        modeSelector.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void createSelectorIfNeed() {
        // videoMode being null marks that the listeners are not attached yet, so the findViewById
        // lookups run only once.
        if (videoMode == null) {
            videoMode = (CheckedTextView) modeSelector.findViewById(R.id.videoMode);
            videoMode.setOnClickListener(modeChangeListener);
            audioMode = (CheckedTextView) modeSelector.findViewById(R.id.audioMode);
            audioMode.setOnClickListener(modeChangeListener);
            textMode = (CheckedTextView) modeSelector.findViewById(R.id.textMode);
            textMode.setOnClickListener(modeChangeListener);
        }
    }

    CheckedTextView videoMode, audioMode, textMode;

    private View.OnClickListener modeChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An unknown id falls back to video.
            int mode = LiveFragment.LIVE_MODE_VIDEO;
            switch (v.getId()) {
                case R.id.videoMode:
                    mode = LiveFragment.LIVE_MODE_VIDEO;
                    break;
                case R.id.audioMode:
                    mode = LiveFragment.LIVE_MODE_AUDIO;
                    break;
                case R.id.textMode:
                    mode = LiveFragment.LIVE_MODE_TEXT;
                    break;
                default:
                    break;
            }
            // The callback fires before the checked state updates; the arrow turns back as the
            // selector closes.
            mCallback.onLiveTypeChanged(mode);
            // check() matches the mode value to a child position, so it only works if the mode
            // constants follow the selector's child order.
            check(mode);
            showModeSelector(false);
            rotate(false);
        }
    };

    /**
     * Checks the selector child at position index and unchecks every other child; an index outside
     * 0..count-1 leaves none checked. Each child is cast to CheckedTextView, so the selector must
     * hold only those.
     */
    public void check(int index) {
        int count = modeSelector.getChildCount();
        for (int i = 0; i < count; i++) {
            CheckedTextView view = (CheckedTextView) modeSelector.getChildAt(i);
            view.setChecked(index == i);
        }
    }

    /**
     * Besides updating the checked item and the title icon, this also reports the mode through
     * onLiveTypeChanged, so a programmatic call notifies the host just as a user pick does. An
     * unknown index keeps the current icon but is still reported.
     */
    public void setTitleIcon(int index) {
        check(index);

        switch (index) {
            case LiveFragment.LIVE_MODE_VIDEO:
                menuIcon.setImageResource(R.drawable.ic_mode_video);
                break;
            case LiveFragment.LIVE_MODE_AUDIO:
                menuIcon.setImageResource(R.drawable.ic_mode_audio);
                break;
            case LiveFragment.LIVE_MODE_TEXT:
                menuIcon.setImageResource(R.drawable.ic_mode_text);
                break;
            default:
                break;
        }

        mCallback.onLiveTypeChanged(index);
    }

    public void setFans(String fans) {
        // The count is put into the fans_s format string as given, with no number formatting.
        fansNumber.setText(context.getString(R.string.fans_s, fans));
    }


    public void setIsFollow(boolean isFollow) {
        concern.setChecked(isFollow);
    }

    public void setMasterName(String name) {
        masterName.setText(name);
    }

    public void showVideoModeSelector(boolean show) {
        // Hides the mode toggle but keeps its space in the title bar.
        changeLiveType.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void displayAvatar(String url) {
        // Loads asynchronously through the shared ImageLoader with rounded-corner options.
        ImageLoader.getInstance().displayImage(url, avatarImage, ImageOptions.getRoundCorner(6));
    }

    public void setHot(String hot) {
        // Same format-string approach as setFans, using popularity_s.
        popularity.setText(context.getString(R.string.popularity_s, hot));
    }
}
