/*
 * Makes a view blink by fading its alpha between 1.0 and 0.1 over 600 ms and reversing endlessly;
 * start shows the view, and cancel stops the fade and hides the view while keeping its layout
 * space.
 */
package com.hj.devices.HJSH.Infrared;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 按键闪烁动画: 提示用户点击正在闪烁的按键
 */
public class MyAnimUtil {
	private View mView;
	private AlphaAnimation mAnim;

	public MyAnimUtil(View view) {
		mView = view;
		mAnim = new AlphaAnimation(1.0f, 0.1f);
		mAnim.setDuration(600);
		mAnim.setRepeatCount(Animation.INFINITE);
		mAnim.setRepeatMode(Animation.REVERSE);
	}

	public void start() {
		mView.setVisibility(View.VISIBLE);
		mView.startAnimation(mAnim);
	}

	public void cancel() {
		mView.clearAnimation();
		mView.setVisibility(View.INVISIBLE);
	}
}
