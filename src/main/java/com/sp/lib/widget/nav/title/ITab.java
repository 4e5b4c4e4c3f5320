/*
 * Tab contract: exposes its view and a selected flag that can be read and set.
 */
package com.sp.lib.widget.nav.title;

import android.view.View;

public interface ITab {
	public View getView();

	public boolean isTabSelected();

	public void setTabSelect(boolean selected);
}
