/*
 * Callback interface with one method per editable profile field, each receiving the clicked view.
 */
package com.melvovik.common.listener;

import android.view.View;

public interface UserProfileClickListener {
	public void onAvatarClick(View view);
	public void onNickClick(View view);
	public void onPasswordClick(View view);
	public void onMobileClick(View view);
	public void onCityClick(View view);
	public void onBirthDayClick(View view);
	public void onGenderClick(View view);
	public void onDescClick(View view);
	
}
