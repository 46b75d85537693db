// Stand-in for daimajia AndroidSwipeLayout's SwipeLayout, written from this app's calls: a FrameLayout whose top (last) child slides left by the bottom (first) child's width on a left swipe, and back on a right swipe, while swiping is enabled.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
	private boolean swipeEnabled = true;
	private float downX;
	private final int touchSlop;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Disabling also closes the layout. */
	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
		if (!enabled && getChildCount() > 1) {
			getChildAt(getChildCount() - 1).setTranslationX(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeEnabled || getChildCount() < 2) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipeEnabled || getChildCount() < 2) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			View surface = getChildAt(getChildCount() - 1);
			if (dx < -touchSlop) {
				surface.setTranslationX(-getChildAt(0).getWidth());
			} else if (dx > touchSlop) {
				surface.setTranslationX(0);
			}
		}
		return true;
	}
}
