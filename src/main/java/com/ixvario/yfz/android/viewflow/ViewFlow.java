/*
 * Shows one adapter item at a time and rebuilds its children on every selection. The chosen item
 * is visible; up to sideBuffer neighbours on each side are added but hidden. Positions wrap around
 * the adapter's count, and the indicator, when set, follows each change. Auto-advance runs on the
 * main looper: autoFlow moves one step and reposts itself every timeSpan milliseconds until the
 * view is detached. setAdapter must come before setSideBuffer, setFlowIndicator and
 * startAutoFlowTimer, because all of them read the adapter.
 */
package com.ixvario.yfz.android.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 轮播图：一次显示适配器中的一项，位置循环，可按时间间隔自动翻到下一项
 */
public class ViewFlow extends FrameLayout {
	private Adapter adapter;
	/** Views kept ready on each side of the one shown. */
	private int sideBuffer = 2;
	private long timeSpan = 3000;
	private int current;
	private CircleFlowIndicator indicator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself after each step, so one start keeps the banner turning until its callbacks
	 * are removed.
	 */
	private final Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			setSelection(current + 1);
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	public void setSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
		setSelection(current);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		// Needs the adapter already set; the indicator gets the count and current position right
		// away, so it draws correctly before the first switch.
		indicator.setCount(adapter.getCount());
		indicator.onSwitched(current);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/**
	 * Any position is taken modulo the adapter's count, so the banner runs in a circle.
	 */
	public void setSelection(int position) {
		int count = adapter.getCount();
		// Adding count before the second modulo fixes negative input. For example, with 3 items,
		// -1 gives 2 and 4 gives 1.
		current = (position % count + count) % count;
		removeAllViews();
		// The cap (count - 1) / 2 keeps any position from being added twice. For example, with 3
		// items only one neighbour per side is built, so three views in total.
		int buffered = Math.min(sideBuffer, (count - 1) / 2);
		for (int offset = -buffered; offset <= buffered; offset++) {
			View view = adapter.getView((current + offset + count) % count, null, this);
			view.setVisibility(offset == 0 ? View.VISIBLE : View.INVISIBLE);
			addView(view);
		}
		if (indicator != null) {
			indicator.onSwitched(current);
		}
	}

	public void startAutoFlowTimer() {
		// Removing first stops a second call from starting a second chain that would advance twice
		// as often.
		handler.removeCallbacks(autoFlow);
		handler.postDelayed(autoFlow, timeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting loop so the handler does not keep the detached view alive and
		// switching.
		handler.removeCallbacks(autoFlow);
		super.onDetachedFromWindow();
	}
}
