package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * Supplies one Button per KeypadButton to the calculator's grid. Each button carries its
 * KeypadButton as tag and reports clicks to the listener set with setOnButtonClickListener.
 */
public class KeypadAdapter extends BaseAdapter {
	private Context mContext;
	private View.OnClickListener mOnButtonClick;
	private KeypadButton[] mButtons = KeypadButton.values();

	public KeypadAdapter(Context c) {
		mContext = c;
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		mOnButtonClick = listener;
	}

	public int getCount() {
		return mButtons.length;
	}

	public Object getItem(int position) {
		return mButtons[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Button btn = convertView == null ? new Button(mContext) : (Button) convertView;
		KeypadButton keypadButton = mButtons[position];
		btn.setBackgroundResource(keypadButton.getCategory() == KeypadButtonCategory.CLEAR
				? R.drawable.keypadclear1 : R.drawable.calcbtn);
		btn.setText(keypadButton.getText());
		btn.setTag(keypadButton);
		btn.setOnClickListener(mOnButtonClick);
		return btn;
	}
}
