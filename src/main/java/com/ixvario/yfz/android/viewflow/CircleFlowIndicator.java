/*
 * Draws one dot per banner item in a row centred in the view, with the current item's dot white
 * and the rest grey. ViewFlow supplies the item count and the current position. Each setter calls
 * invalidate, so a change shows on the next draw.
 */
package com.ixvario.yfz.android.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器：每项一个圆点，当前项为实心白点
 */
public class CircleFlowIndicator extends View {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Package-private state written only through setCount and onSwitched, which ViewFlow calls.
	 */
	int count;
	int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		activePaint.setColor(Color.WHITE);
		inactivePaint.setColor(Color.GRAY);
	}

	void setCount(int count) {
		this.count = count;
		invalidate();
	}

	void onSwitched(int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 3f;
		// Each dot takes three radii of width. For example, with height 30, width 200 and 3 dots,
		// the radius is 10 and the centres fall at 70, 100 and 130.
		float left = (getWidth() - count * radius * 3) / 2 + radius * 1.5f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * radius * 3, getHeight() / 2f, radius,
					i == current ? activePaint : inactivePaint);
		}
	}
}
