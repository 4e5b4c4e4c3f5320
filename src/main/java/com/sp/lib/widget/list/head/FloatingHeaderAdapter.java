/*
 * Expandable-list adapter base whose subclasses must also refresh a header view for a group
 * position.
 */
package com.sp.lib.widget.list.head;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

public abstract class FloatingHeaderAdapter extends BaseExpandableListAdapter {
	/** 更新头部属性 */
	public abstract View updateHeader(View headView, int groupPosition);
}
