package com.zalbetro.utils.MMDGeneric;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * One row of the add/deduct checklist: a check box showing the item's text and state. A toggle is
 * written back to the same ExtendedCheckBox; always-checked items stay checked.
 */
public class ExtendedCheckBoxListView extends LinearLayout {

	private CheckBox mCheckBox;
	private ExtendedCheckBox mCheckBoxText;

	public ExtendedCheckBoxListView(Context context, ExtendedCheckBox aCheckBoxifiedText) {
		super(context);
		mCheckBoxText = aCheckBoxifiedText;
		mCheckBox = new CheckBox(context);
		mCheckBox.setText(aCheckBoxifiedText.getText());
		mCheckBox.setChecked(aCheckBoxifiedText.getChecked());
		mCheckBox.setEnabled(!aCheckBoxifiedText.getAlwaysChecked());
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckBoxText.setChecked(isChecked);
			}
		});
		addView(mCheckBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
