/*
 * Turns image sources found in chat HTML into drawables sized for a chat bubble. Inline data URIs
 * are decoded on the spot. Other sources are read from the image loader's disk cache. A cache miss
 * starts an asynchronous load, returns a blank placeholder at once, and later hands the bitmap to
 * the subclass through onNewBitmapLoaded. Each real drawable goes through
 * createDrawableFromBitmap, which clamps its width between two dimension resources and keeps the
 * aspect ratio.
 */
package com.melvovik.common.adapter.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.view.View;

import com.gensee.chat.gif.GifDrawalbe;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melvovik.R;
import com.melvovik.common.utils.ImageOptions;

import java.io.File;

public abstract class ChatImageGetter implements Html.ImageGetter, GifDrawalbe.UpdateUIListen {
	private Context context;
	private final int MAX_WIDTH;
	private final int MIN_WIDTH;
	/**
	 * One placeholder is shared by every source that isn't ready yet; its bounds stay at zero, so
	 * it takes no space in the text.
	 */
	private ColorDrawable empty;

	public ChatImageGetter(Context context) {
		this.context = context;
		MAX_WIDTH = context.getResources().getDimensionPixelOffset(
				R.dimen.dimen_270px);
		MIN_WIDTH = context.getResources().getDimensionPixelOffset(
				R.dimen.dimen_40px);
		empty = new ColorDrawable();
	}

	@Override
	public Drawable getDrawable(String source) {
		// A data URI carries base64 after its first comma. A malformed one throws, the error is
		// swallowed, and the source falls through to the cache lookup. If the bytes decode to no
		// bitmap, this branch returns null rather than the placeholder.
		if (source.startsWith("data")) {
			try {
				byte[] decodedString = Base64.decode(source.split(",")[1],
						Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(
						decodedString, 0, decodedString.length);
				return createDrawableFromBitmap(decodedByte);
			} catch (Exception e) {
			}
		}
		File cacheFile = ImageLoader.getInstance().getDiskCache().get(source);
		if (cacheFile != null && cacheFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			BitmapDrawable bd = createDrawableFromBitmap(bitmap);
			return bd == null ? empty : bd;
		} else {
			// The load runs in the background and only its completion is forwarded, so a failed or
			// cancelled load leaves the placeholder in place.
			ImageLoader.getInstance().loadImage(source,
					ImageOptions.getStandard(), listener);
			return empty;
		}
	}

	/**
	 * Only the bounds change, not the bitmap. For example, if MAX_WIDTH resolves to 270 px, a
	 * 540x300 bitmap gets width 270 and height 300*270/540 = 150. If MIN_WIDTH resolves to 40 px,
	 * a 20x10 bitmap is enlarged to 40x20.
	 */
	private BitmapDrawable createDrawableFromBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int showWidth;
		if (bitmap.getWidth() > MAX_WIDTH) {
			showWidth = MAX_WIDTH;
		} else {
			if (bitmap.getWidth() < MIN_WIDTH) {
				showWidth = MIN_WIDTH;
			} else {
				showWidth = bitmap.getWidth();
			}
		}

		int showHeight = (int) (bitmap.getHeight() * ((float) showWidth / (float) bitmap
				.getWidth()));

		BitmapDrawable bd = new BitmapDrawable(this.context.getResources(),
				bitmap);
		bd.setBounds(0, 0, showWidth, showHeight);
		return bd;
	}

	/**
	 * Receives each bitmap the asynchronous load delivers. A later getDrawable call for the same
	 * source can use the disk cache, if the load stored the image there.
	 */
	public abstract void onNewBitmapLoaded(Bitmap bitmap);

	@Override
	public void updateUI() {

	}

	private ImageLoadingListener listener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			onNewBitmapLoaded(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

}
