/*
 * Fragment base that asks its host activity for circle parameters; the host must implement
 * Callback, and getCircleParams works only after onAttach has stored it.
 */
package com.melvovik.ui.activity.live;

import android.app.Activity;

import com.melvovik.common.adapter.chat.CircleParams;
import com.melvovik.ui.BaseFragment;

public class BaseLiveFragment extends BaseFragment {
	private Callback callback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = (Callback)activity;
	}
	
	public CircleParams getCircleParams() {
		return callback.getCircleParams();
	}
	
	public interface Callback {
		public CircleParams getCircleParams();
	}
}
