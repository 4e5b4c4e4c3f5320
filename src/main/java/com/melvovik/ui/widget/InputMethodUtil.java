/*
 * Static soft-keyboard helpers. watchInputMethod infers keyboard visibility from the gap between
 * the root view's height and its visible window frame and reports only changes. hideInputMethod
 * hides the keyboard for an activity's focused view, and showInputMethod requests it for a given
 * view.
 */
package com.melvovik.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {
    public interface InputMethodListener {
        public void onVisibilityChanged(boolean isVisible);
    }

    /**
     * The layout listener is added to the root view's observer and nothing here removes it, so it
     * keeps firing for that view tree.
     */
    public static void watchInputMethod(final View view, final InputMethodListener listener) {
        final View rootView = view.getRootView();
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final int DefaultKeyboardDP = 100;

                    // Lollipop and later add the navigation bar height to the difference
                    private final int EstimatedKeyboardDP =
                            DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

                    private final Rect r = new Rect();
                    // Starts false, so the first layout reports only when the keyboard is already
                    // shown.
                    private boolean wasOpened;

                    @Override
                    public void onGlobalLayout() {
                        int estimatedKeyboardHeight =
                                (int)
                                        TypedValue.applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP,
                                                EstimatedKeyboardDP,
                                                rootView.getResources().getDisplayMetrics());

                        rootView.getWindowVisibleDisplayFrame(r);

                        // Example: a 1920-pixel root with a 1000-pixel visible frame gives 920;
                        // the 148 dp threshold at density 3 is 444 pixels, so the keyboard counts
                        // as shown.
                        int heightDiff =
                                rootView.getRootView().getHeight() - (r.bottom - r.top);
                        boolean isShown = heightDiff >= estimatedKeyboardHeight;

                        // Only changes between shown and hidden reach the listener.
                        if (isShown == wasOpened) {
                            return;
                        }

                        wasOpened = isShown;
                        listener.onVisibilityChanged(isShown);
                    }
                });
    }

    public static void hideInputMethod(Context context) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only while an input connection is active, and only hides: a closed keyboard stays
        // closed.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(final View v) {
        InputMethodManager imm =
                (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The request is made for v, so v normally needs input focus for the keyboard to open.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }
}
