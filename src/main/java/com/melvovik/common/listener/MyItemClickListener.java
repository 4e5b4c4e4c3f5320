/*
 * Callback reporting which list item view and position were clicked.
 */
package com.melvovik.common.listener;

import android.view.View;

/*****
 * 通用的item点击监听
 * 
 */
public interface MyItemClickListener {
	public void onItemClick(View view, int postion);
}
