/*
 * Draws titles for a ViewFlow from two values the flow pushes in: currentScroll through onScrolled
 * and currentPosition through onSwitched, each followed by invalidate so onDraw runs again.
 * setViewFlow must come first, since onDraw returns early without a flow or its adapter.
 * setTitleProvider is optional; without it the titles read "title <n>". Styling is read once from
 * the TitleFlowIndicator attributes in init, and onMeasure sizes the height to one line of
 * selected text plus padding and footer.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the titles of a ViewFlow's pages: the shown page's title in the middle, its neighbours'
 * titles at the sides, moving along while the flow scrolls, above a footer line whose triangle
 * marks the shown page.
 */
public class TitleFlowIndicator extends View implements FlowIndicator {

	private static final int DEFAULT_TEXT_COLOR = 0xFFAAAAAA;
	private static final int DEFAULT_SELECTED_COLOR = 0xFFFFFFFF;
	private static final int DEFAULT_FOOTER_COLOR = 0xFFFFC445;

	private ViewFlow viewFlow;
	private TitleProvider titleProvider;
	private int currentScroll = 0;
	private int currentPosition = 0;
	private final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFooter = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float titlePadding;
	private float clipPadding;
	private float footerLineHeight;
	private float footerTriangleHeight;

	public TitleFlowIndicator(Context context) {
		super(context);
		init(null);
	}

	public TitleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Every attribute has a fallback, so a view built from code with null attrs takes these
	 * defaults. The TypedArray is recycled once all values are read.
	 */
	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleFlowIndicator);
		titlePadding = a.getDimension(R.styleable.TitleFlowIndicator_titlePadding, 10);
		clipPadding = a.getDimension(R.styleable.TitleFlowIndicator_clipPadding, 0);
		footerLineHeight = a.getDimension(R.styleable.TitleFlowIndicator_footerLineHeight, 4);
		footerTriangleHeight = a.getDimension(R.styleable.TitleFlowIndicator_footerTriangleHeight, 10);
		paintText.setColor(a.getColor(R.styleable.TitleFlowIndicator_textColor, DEFAULT_TEXT_COLOR));
		paintText.setTextSize(a.getDimension(R.styleable.TitleFlowIndicator_textSize, 15));
		paintSelected.setColor(a.getColor(R.styleable.TitleFlowIndicator_selectedColor, DEFAULT_SELECTED_COLOR));
		paintSelected.setTextSize(a.getDimension(R.styleable.TitleFlowIndicator_selectedSize, 15));
		paintSelected.setFakeBoldText(a.getBoolean(R.styleable.TitleFlowIndicator_selectedBold, false));
		String typeface = a.getString(R.styleable.TitleFlowIndicator_customTypeface);
		// customTypeface is an asset path, and the same typeface goes to both text paints.
		if (typeface != null) {
			Typeface tf = Typeface.createFromAsset(getContext().getAssets(), typeface);
			paintText.setTypeface(tf);
			paintSelected.setTypeface(tf);
		}
		paintFooter.setStyle(Paint.Style.FILL_AND_STROKE);
		paintFooter.setColor(a.getColor(R.styleable.TitleFlowIndicator_footerColor, DEFAULT_FOOTER_COLOR));
		a.recycle();
	}

	public void setTitleProvider(TitleProvider provider) {
		titleProvider = provider;
		invalidate();
	}

	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		currentScroll = view.getScrollX();
		invalidate();
	}

	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	private String getTitle(int pos) {
		return titleProvider != null ? titleProvider.getTitle(pos) : "title " + pos;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewFlow == null || viewFlow.getAdapter() == null)
			return;
		final int count = viewFlow.getAdapter().getCount();
		// Uses this view's own width while the flow has not been laid out yet.
		final int flowWidth = viewFlow.getWidth() == 0 ? getWidth() : viewFlow.getWidth();
		final float half = getWidth() / 2f;
		// How far the flow is between two pages, in pages.
		final float shown = flowWidth == 0 ? currentPosition : (float) currentScroll / flowWidth;
		// Titles sit above the triangle and the footer line, raised by a further half of
		// titlePadding.
		final float baseline = getHeight() - footerLineHeight - footerTriangleHeight - titlePadding / 2;
		for (int i = 0; i < count; i++) {
			// This is the signed distance in pages from the shown position. With a flow width of
			// 480 and a scroll of 720, shown is 1.5: pages 1 and 2 get offsets -0.5 and 0.5, and
			// pages 0 and 3 at ±1.5 are skipped.
			final float offset = i - shown;
			// Only the shown page and its two neighbours are written.
			if (Math.abs(offset) >= 1.5f)
				continue;
			// Math.round(1.5) is 2, so at the halfway point the next page already uses the
			// selected paint.
			final boolean selected = Math.round(shown) == i;
			final Paint paint = selected ? paintSelected : paintText;
			final String title = getTitle(i);
			final float w = paint.measureText(title);
			// The title is centred at half + offset × half. In a 480-wide view, offset 0 centres
			// at 240 and offset -1 at 0, where the clamp below pulls it in to clipPadding.
			float x = half + offset * half - w / 2;
			// Neighbours stay inside the view, clipPadding from its edges.
			x = Math.max(clipPadding, Math.min(getWidth() - w - clipPadding, x));
			canvas.drawText(title, x, baseline, paint);
		}
		final float bottom = getHeight();
		canvas.drawRect(0, bottom - footerLineHeight, getWidth(), bottom, paintFooter);
		// The triangle points up from the top edge of the footer line at the centre, and its base
		// is twice footerTriangleHeight wide.
		Path triangle = new Path();
		triangle.moveTo(half + footerTriangleHeight, bottom - footerLineHeight);
		triangle.lineTo(half, bottom - footerLineHeight - footerTriangleHeight);
		triangle.lineTo(half - footerTriangleHeight, bottom - footerLineHeight);
		triangle.close();
		canvas.drawPath(triangle, paintFooter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		// An exact height is kept. Otherwise the height is the selected text's ascent-to-descent
		// span plus titlePadding and the footer, capped by an AT_MOST limit; the width is always
		// taken from the spec.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			Paint.FontMetrics fm = paintSelected.getFontMetrics();
			height = (int) (fm.descent - fm.ascent + titlePadding + footerLineHeight + footerTriangleHeight);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
	}
}
