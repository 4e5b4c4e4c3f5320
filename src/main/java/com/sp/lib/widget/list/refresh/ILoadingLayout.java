/*
 * Contract for a loading indicator that reports its content size, holds one of the State values
 * and reacts to a pull scale.
 */
package com.sp.lib.widget.list.refresh;

public interface ILoadingLayout {

	public int getContentSize();

	public State getState();

	public void onPull(float scale);

	public void setState(State state);

	public static enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA
	}
}
