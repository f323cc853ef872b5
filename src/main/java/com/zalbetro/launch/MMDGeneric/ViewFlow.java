/*
 * Lays every adapter page side by side, each exactly as wide as the view, and pages by scrolling
 * the view itself, so page i shows at scroll position i times the width. onInterceptTouchEvent
 * claims horizontal drags; onTouchEvent follows the finger and, on release, picks a page from
 * fling speed or position and starts a Scroller animation. computeScroll steps that animation and,
 * once it ends, commits mNextScreen to mCurrentScreen and tells the indicator, which also hears
 * every scroll change.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pager over the pages of an adapter. A swipe moves to the neighbouring page; every
 * page is made and attached when the adapter is set, so views inside any page can be found at
 * once.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Speed in pixels per second, the unit set by computeCurrentVelocity(1000, ...), above which a
	 * release moves one page whatever the scroll position.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Adapter mAdapter;
	/**
	 * Index of the shown page; during a drag or snap it still names the page where the gesture
	 * began, and only setAdapter, setSelection and the end of a snap change it.
	 */
	private int mCurrentScreen;
	/**
	 * -1 when no snap is pending; otherwise the page a running snap will settle on.
	 */
	private int mNextScreen = -1;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private FlowIndicator mIndicator;

	/**
	 * Told which page is shown after each switch.
	 */
	public static interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Every page gets exactly the pager's width, which the scroll arithmetic relies on;
			// the height keeps the parent's mode.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final int childWidth = child.getMeasuredWidth();
			// With a width of 480, page 2 spans 960 to 1440.
			child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
			childLeft += childWidth;
		}
		if (changed) {
			// Keeps the shown page in place after a size change.
			scrollTo(mCurrentScreen * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A down during a running snap is claimed at once, so the finger can catch the moving
			// page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// A horizontal move past the slop is a page swipe; the lists of the pages keep taps
			// and vertical scrolls.
			if ((int) Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// True takes the rest of the gesture away from the page's views and sends it to
		// onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0)
			return false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mTouchState = TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// With 3 pages of width 480 the scroll stays within 0 to 960, so a drag cannot pass
			// the first or last page.
			final int maxScroll = (getChildCount() - 1) * getWidth();
			int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
			// Positive velocity means the finger moved right, which leads to the previous page.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
				snapToScreen(mCurrentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth == 0)
			return;
		// Rounds to the nearest page: scroll 700 with width 480 gives (700 + 240) / 480 = 1. The
		// zero-width return before layout avoids a division by zero.
		snapToScreen((getScrollX() + (screenWidth / 2)) / screenWidth);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		// The duration is 2 ms per pixel, so moving 240 px takes 480 ms; invalidate makes the next
		// draw call computeScroll.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame scrolls and posts another redraw; the commit below
		// happens on the draw after the animation has ended.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != -1) {
			mCurrentScreen = mNextScreen;
			mNextScreen = -1;
			if (mIndicator != null) {
				mIndicator.onSwitched(getChildAt(mCurrentScreen), mCurrentScreen);
			}
		}
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Makes and attaches every page of the adapter, in order, and shows the first.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every page is built up front with no view to reuse, so all pages stay alive as
			// children at once.
			View child = adapter.getView(i, null, this);
			addViewInLayout(child, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT), true);
		}
		mCurrentScreen = 0;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
	}

	/**
	 * Shows the page at position at once, without scrolling through the others.
	 */
	@Override
	public void setSelection(int position) {
		if (getChildCount() == 0)
			return;
		// Dropping any pending snap keeps computeScroll from later overwriting the chosen page
		// with an older target.
		mNextScreen = -1;
		mScroller.forceFinished(true);
		mCurrentScreen = Math.max(0, Math.min(position, getChildCount() - 1));
		// Before layout the width is 0 and the scroll stays at 0; onLayout with changed set then
		// scrolls to mCurrentScreen times the width.
		scrollTo(mCurrentScreen * getWidth(), 0);
		if (mIndicator != null) {
			mIndicator.onSwitched(getChildAt(mCurrentScreen), mCurrentScreen);
		}
	}

	/**
	 * Sets the indicator that follows this flow's scrolling and page switches.
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}
}
