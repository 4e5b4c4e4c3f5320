/*
 * Groups three small callback interfaces: gift selection, popup dismissal and a bare success
 * signal.
 */
package com.melvovik.common.listener;

public class MyOnClickListener {

	
	public interface OnChooseGiftListener{
		public void setGiftId(int giftId);
	}
	
	public interface OnLivePopDismissListener{
		public void dismissBackCall();
	}

	public interface OnSuccessListener{
		public void onSuccess();
	}
}
