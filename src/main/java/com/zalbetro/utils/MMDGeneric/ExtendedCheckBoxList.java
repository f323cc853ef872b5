/*
 * A list of ExtendedCheckBox that can be written to and rebuilt from an Android Parcel.
 * writeToParcel writes a count, then for each box its text, checked flag, always-checked flag, add
 * and deduct. Each read path consumes the same five values in the same order, since any mismatch
 * would shift every later box. The constructors choose between keeping the stored checked flags
 * and forcing every box on or off.
 */
package com.zalbetro.utils.MMDGeneric;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExtendedCheckBoxList extends ArrayList<ExtendedCheckBox> implements Parcelable {
	
	private static final long serialVersionUID = 5217716386932566489L;
	
	/**
	 * The framework rebuilds lists through this creator, which always keeps the stored checked
	 * flags.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ExtendedCheckBoxList createFromParcel(Parcel in) {
			return new ExtendedCheckBoxList(in);
		}

		public ExtendedCheckBoxList[] newArray(int size) {
			return new ExtendedCheckBoxList[size];
		}
	};
	
	public ExtendedCheckBoxList(){}

	public ExtendedCheckBoxList(Parcel in){
		readFromParcel(in);
	}
	// Reads the parcel with every box checked or every box cleared,
	// ignoring the stored check state.
	public ExtendedCheckBoxList(Parcel in, boolean checkall){
		if(checkall){
			checkAllFromParcel(in);
		} else {
			unCheckAllFromParcel(in);
		}
	}	

	private void unCheckAllFromParcel(Parcel in){
				
		// Replaces rather than appends: existing items are cleared before the count is read.
		this.clear();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			ExtendedCheckBox ecb = new ExtendedCheckBox();
			ecb.setText(in.readString());
			in.readInt(); // stored check state, not used here
			ecb.setChecked(false); 						 //CHECK BOX STATUS - INTENTIONALLY FALSE
			ecb.setAlwaysChecked((in.readInt()==0)?true:false);
			ecb.setAdd(in.readInt());
			ecb.setDeduct(in.readInt());
			this.add(ecb);
		}
		
	}

	private void readFromParcel(Parcel in){
				
		this.clear();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			ExtendedCheckBox ecb = new ExtendedCheckBox();
			ecb.setText(in.readString());
			// Reads 0 as true, matching the inverted encoding in writeToParcel.
			ecb.setChecked(((in.readInt() == 0) ? true : false)); 
			ecb.setAlwaysChecked((in.readInt()==0)?true:false);

			ecb.setAdd(in.readInt());
			ecb.setDeduct(in.readInt());
			this.add(ecb);
		}
		
	}

	private void checkAllFromParcel(Parcel in){
		
		this.clear();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			ExtendedCheckBox ecb = new ExtendedCheckBox();
			ecb.setText(in.readString());
			in.readInt(); // stored check state, not used here
			ecb.setChecked(true); // intentionally true
			ecb.setAlwaysChecked((in.readInt()==0)?true:false);
			
			ecb.setAdd(in.readInt());
			ecb.setDeduct(in.readInt());
			this.add(ecb);
		}
		
	}
	
	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int size = this.size();
		dest.writeInt(size);
		ExtendedCheckBox ecb;
		for (int i = 0; i < size; i++) {
			ecb = this.get(i);			
			dest.writeString(ecb.getText());
			// flags are stored inverted: 0 means true
			dest.writeInt(((ecb.getChecked()) ? 0 : 1));
			dest.writeInt(((ecb.getAlwaysChecked()) ? 0 : 1));

			dest.writeInt(ecb.getAdd());
			dest.writeInt(ecb.getDeduct());
		}
	}	

}
