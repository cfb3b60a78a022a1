/*
 * Tracks one pull per gesture in downY, where -1 means none, and a refreshing flag that blocks new
 * pulls until onRefreshComplete. Every event still reaches ListView, so the list scrolls as usual.
 */
package com.jalvelio.infos.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose top header asks for a refresh when the list, scrolled to its top, is pulled down
 * far enough; onRefreshComplete hides the header again.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private TextView headerText;
	private float downY = -1;
	private boolean refreshing = false;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		headerText.setPadding(0, pad, 0, pad);
		headerText.setVisibility(View.GONE);
		header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// The false makes the header unselectable, so it is not treated as a selectable list item.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
	}

	private int pullDistance() {
		// The threshold is 60 dp: at density 2.0 a pull must exceed 120 px.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only when no refresh is running and the first row is on
				// screen.
				downY = (!refreshing && getFirstVisiblePosition() == 0) ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// An upward move leaves the header as it last was.
				if (downY >= 0 && ev.getY() - downY > 0) {
					headerText.setVisibility(View.VISIBLE);
					headerText.setText(ev.getY() - downY > pullDistance() ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downY >= 0) {
					// At density 2.0, a down at y 100 and an up at y 250 is 150 px, over 120, so
					// onRefresh runs; a cancel never refreshes.
					if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY > pullDistance()
							&& onRefreshListener != null) {
						// The header stays visible with the refreshing text until
						// onRefreshComplete.
						refreshing = true;
						headerText.setText("正在刷新...");
						onRefreshListener.onRefresh();
					} else {
						headerText.setVisibility(View.GONE);
					}
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}
}
