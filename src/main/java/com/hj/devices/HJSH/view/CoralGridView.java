/*
 * Measures the grid with a height limit large enough to fit every row, so the grid takes its full
 * content height instead of scrolling.
 */
package com.hj.devices.HJSH.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView: 高度随内容全部展开, 可放在 ScrollView 中
 */
public class CoralGridView extends GridView {

	public CoralGridView(Context context) {
		super(context);
	}

	public CoralGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
		// fit in the remaining 30 bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
