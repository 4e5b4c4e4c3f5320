/*
 * Holds a login prompt row whose button opens LoginActivity, using the context of the clicked
 * view.
 */
package com.melvovik.common.adapter.other;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvovik.R;
import com.melvovik.common.adapter.BaseHolder;
import com.melvovik.ui.activity.LoginActivity;

/**
 * 简单提示登录的HOLDER
 */

public class NeedLoginHolder extends BaseHolder {
  private TextView btn_login;

  public NeedLoginHolder(ViewGroup parent) {
    // createView is static because the inflated view must exist before the super constructor runs.
    super(createView(parent));

    btn_login = ((TextView)itemView.findViewById(R.id.btn_login));
    // The holder itself is the click listener, which is why onClick compares the view with
    // btn_login.
    btn_login.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == btn_login) {
      Context context = v.getContext();
      context.startActivity(new Intent(context, LoginActivity.class));
    }
  }

  private static View createView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.need_login_item, parent, false);
  }
}
