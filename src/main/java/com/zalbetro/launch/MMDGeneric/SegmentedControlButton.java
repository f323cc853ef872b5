package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * One segment of a two-way switch: a RadioButton inside a RadioGroup, drawn as a centred label
 * without the radio circle.
 */
public class SegmentedControlButton extends RadioButton {

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setButtonDrawable(null);
		setGravity(Gravity.CENTER);
	}
}
