/*
 * A vertical A–Z plus '#' index bar that draws its letters evenly spaced and maps the vertical
 * position of a touch to a letter. When the touched letter changes, it notifies the listener and
 * shows the letter in an optional dialog TextView. Lifting or cancelling the touch clears the
 * highlight and hides the dialog. mChoose holds the highlighted index, with -1 meaning none.
 */
package com.hj.devices.HJSH.Infrared.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条: 触摸某字母时回调, 并在中间提示该字母
 */
public class SideBar extends View {
	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slice of the height: on a 540 px bar with 27 letters each
		// slice is 20 px, the text is 14 px, and letter i has its baseline at 20·(i+1)−4.
		float h = getHeight() / (float) LETTERS.length;
		mPaint.setTextSize(h * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.GRAY);
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			canvas.drawText(LETTERS[i], x, h * (i + 1) - h * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales y to a letter index: y = 100 on a 540 px bar gives (int)(100/540·27) = 5, which
		// is 'F'. Truncation sends a slightly negative y to 0; indices outside 0–26 are skipped
		// below.
		int index = getHeight() <= 0 ? 0 : (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) mTextDialog.setVisibility(View.INVISIBLE);
		} else if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mListener != null) mListener.onTouchingLetterChanged(LETTERS[index]);
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true claims the gesture, so the later move and up events keep arriving.
		return true;
	}
}
