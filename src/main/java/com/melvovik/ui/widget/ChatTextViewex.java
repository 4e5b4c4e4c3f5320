/*
 * WebView that renders chat HTML with JavaScript enabled and exposes itself to page scripts under
 * the name melvovik. displayWithHtml passes the markup through HtmlUtils.addClickLabel with img,
 * src and the function name melvovik.onImageClick. When a page script calls onImageClick, the call
 * is posted to the UI thread, where one lazily created ClickFullScreen shows the image.
 */
package com.melvovik.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sp.lib.widget.ClickFullScreen;
import com.melvovik.common.utils.HtmlUtils;

import java.io.File;

public class ChatTextViewex extends WebView implements HtmlDisplayer {
    String html;

    public ChatTextViewex(Context context) {
        this(context, null);
    }

    public ChatTextViewex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public ChatTextViewex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        // The name "melvovik" must match the prefix of the function name given to addClickLabel in
        // displayWithHtml.
        addJavascriptInterface(this, "melvovik");
    }

    @JavascriptInterface
    public void onImageClick(String url) {
        // JavaScript interface methods run on a WebView background thread, not the UI thread, so
        // the view work is posted.
        post(new WindowRunnable(url));
    }

    @Override
    public void displayWithHtml(CharSequence data) {
        String html = HtmlUtils.addClickLabel(data.toString(), "img", "src", "melvovik.onImageClick");
        // With a null base URL and UTF-8 encoding, the rewritten markup is loaded directly as the
        // page content.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }


    private class ImageClick extends ClickableSpan {

        private String url;
        private ClickFullScreen clickFullScreen;

        public ImageClick(Context context, String url) {
            this.url = url;
            this.clickFullScreen = new ClickFullScreen(context);
        }

        @Override
        public void onClick(View widget) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The full-screen view opens only when the image is already in the ImageLoader disk
            // cache, and the bitmap is then decoded from that cached file.
            File cacheFile = imageLoader.getDiskCache().get(url);
            if (cacheFile.exists()) {
                clickFullScreen.setNetWorkImage(url);
                clickFullScreen.setRunBitmap(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
                clickFullScreen.showFor(widget, false);
            }
        }
    }

    private class WindowRunnable implements Runnable {
        String url;

        public WindowRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // The runnable executes on the UI thread; the first tap creates the ClickFullScreen
            // and later taps reuse it.
            if (clickFullScreen == null) {
                clickFullScreen = new ClickFullScreen(getContext());
            }
            clickFullScreen.setNetWorkImage(url);
            clickFullScreen.showWithUrl(ChatTextViewex.this, url);
        }
    }
    private ClickFullScreen clickFullScreen;

}
