/*
 * Draws adapter items as centred text rows over a highlight drawable, with the current item on the
 * middle row and its neighbours shifted by the drag's leftover pixels. onTouchEvent adds finger
 * movement to scrollingOffset and turns each whole item height into a setCurrentItem call, which
 * clamps the index and notifies change listeners; scroll listeners are told when a drag starts and
 * ends. On release the leftover offset is dropped, so the wheel jumps back onto the current item
 * without animation.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter items with the current one in the centre. Dragging moves the
 * current item one step per item height; listeners hear each change and the start and end of a
 * drag.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private final TextPaint itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable centerDrawable;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private boolean isScrollingPerformed;
	private float lastTouchY;
	private float scrollingOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The text is 20 scaled pixels; item height is 1.5 times that, so 60 px at a scaledDensity
		// of 2.
		itemPaint.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
		itemPaint.setColor(Color.BLACK);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val, null);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// With 10 items, 12 becomes 9 and -3 becomes 0; listeners hear only a real change.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		return (int) (itemPaint.getTextSize() * 3 / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// The width allows getMaximumLength digit widths plus padding, and the height fits
		// visibleItems rows; resolveSize lets the parent's limits win.
		int width = (int) (length * itemPaint.measureText("0")) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		if (adapter == null) {
			return;
		}
		// Centres the text's ascent-to-descent span on the middle row, then moves it by the
		// current drag offset.
		float baseline = centerY - (itemPaint.ascent() + itemPaint.descent()) / 2 + scrollingOffset;
		// One row beyond the visible half is drawn on each side so that rows sliding in during a
		// drag already show: with 5 visible, items current-3 to current+3 are drawn. Indices
		// outside the adapter are asked for too, and a null answer is skipped.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				canvas.drawText(text, getWidth() / 2f, baseline + (i - currentItem) * itemHeight, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollStarts(this);
				}
			}
			scrollingOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			int itemHeight = getItemHeight();
			// Dragging down by one item height shows the previous item in the centre.
			int steps = (int) (scrollingOffset / itemHeight);
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				scrollingOffset -= steps * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The leftover offset is dropped on release even when no drag took place, so the next
			// gesture starts from the centred item.
			scrollingOffset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollEnds(this);
				}
			}
			break;
		}
		return true;
	}
}
