package com.melvovik.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button locked for a countdown after start(): it shows the callback's ticker text with the
 * seconds left, then comes back enabled with its own text.
 */
public class TimerButton extends Button {
    private Callback callback;
    private CountDownTimer timer;

    public interface Callback {
        /**
         * A format with one %d for the seconds left.
         */
        String getTickerText();

        int getMaxTime();
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        final CharSequence text = getText();
        setEnabled(false);
        setText(String.format(callback.getTickerText(), callback.getMaxTime()));
        timer = new CountDownTimer(callback.getMaxTime() * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.format(callback.getTickerText(), (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
