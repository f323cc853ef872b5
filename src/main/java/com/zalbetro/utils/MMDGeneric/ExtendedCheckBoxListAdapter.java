/*
 * Presents a list of ExtendedCheckBox items to an Android list, building each row as a new
 * ExtendedCheckBoxListView. Each constructor fills the list through addItem. addItem keeps two
 * running totals of add and deduct amounts, plus a list of the texts of checked items. The Vector
 * constructor builds items from maps with "Description", "Add/Deduct", "Amount" and "Selected"
 * keys. The check-state methods change items in place, but the totals and selected texts change
 * only in addItem, so they keep the values built up while items were added.
 */
package com.zalbetro.utils.MMDGeneric;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

public class ExtendedCheckBoxListAdapter extends BaseAdapter {

	public ExtendedCheckBoxListAdapter(Context context) {
		mContext = context;
	}

	public ExtendedCheckBoxListAdapter(Context c, ExtendedCheckBoxList Criteria) {
		mContext = c;
		for (int i = 0; i < Criteria.size(); i++)
		{
			this.addItem(Criteria.get(i));
		}
	}
	
	/**
	 * Before adding each item, this sets its checked state to isChecked unless the item is
	 * always-checked. The items of the caller's list are changed in place.
	 */
	public ExtendedCheckBoxListAdapter(Context c, ExtendedCheckBoxList Criteria, boolean isChecked) {
		mContext = c;
		for (int i = 0; i < Criteria.size(); i++)
		{
			if(!Criteria.get(i).getAlwaysChecked())
			{
				Criteria.get(i).setChecked(isChecked);
			}
			this.addItem(Criteria.get(i));
		}
	}

	/**
	 * Each map becomes one item whose text is "Description: +Amount" for an "A" entry, or
	 * "Description: Amount" otherwise. For example, Description "Tint", Add/Deduct "A", Amount
	 * "150" gives "Tint: +150" with an add amount of 150. Amount must parse as an int, or parseInt
	 * throws.
	 */
	public ExtendedCheckBoxListAdapter(Context c, Vector addDeductStrings)
	{
		mContext = c;
		Vector<String> addDeductStringsMasterList = new Vector<String>();
		int all = 0;
		int allded = 0;
		boolean chckd = false;
		if (addDeductStrings != null)
		{
			for (int i = 0; i <addDeductStrings.size(); i++)
			{
				LinkedHashMap mytempMap = (LinkedHashMap)addDeductStrings.get(i);
				StringBuffer value = new StringBuffer((String) mytempMap.get("Description"));
				String myAD = (String)mytempMap.get("Add/Deduct");
				chckd = false;
				all = 0;
				allded = 0;
				// "Selected" must be present, since equals is called on it; only "Y" counts as
				// checked.
				if(mytempMap.get("Selected").equals("Y"))
				{
					chckd = true;
				}
				System.err.println("Selected " + mytempMap.get("Selected"));
	
				if(myAD.equals("A"))
				{
					value.append(": +");
					all = Integer.parseInt(mytempMap.get("Amount").toString());
				}
				else
				{
					value.append(": ");
					allded = Integer.parseInt(mytempMap.get("Amount").toString());
				}
				value.append((String) mytempMap.get("Amount"));
				addDeductStringsMasterList.add(value.toString());
				// The selection flag is passed for both boolean arguments.
				addItem(new ExtendedCheckBox(value.toString(), chckd, chckd, all, allded));
			}
		}
		// mOptions ends up holding the item texts in the same order as the items.
		String[] tempString = new String[addDeductStringsMasterList.size()];
		addDeductStringsMasterList.toArray(tempString);
		mOptions = tempString;
	}	

	public ExtendedCheckBoxListAdapter(Context c, String[] stockOptions) {
		mContext = c;
		mOptions = stockOptions;
		for (int i = 0; i < mOptions.length; i++) {
			String item = mOptions[i];
			this.addItem(new ExtendedCheckBox(item, false));
		}
	}
	public ArrayList<String> getSelectedOptions() {
		return selectedOptions;
	}

	public void setSelectedOptions(ArrayList<String> selectedOptions) {
		this.selectedOptions = selectedOptions;
	}
	
	public int getAllAddsSelected() {
		return allAddsSelected;
	}

	public void setAllAddsSelected(int allAddsSelected) {
		this.allAddsSelected = allAddsSelected;
	}

	public int getAllDeductsSelected() {
		return allDeductsSelected;
	}

	public void setAllDeductsSelected(int allDeductsSelected) {
		this.allDeductsSelected = allDeductsSelected;
	}

	/**
	 * Only items that are checked and not always-checked add their amounts to the totals. For
	 * example, a checked item with add 150 raises allAddsSelected by 150. Every checked item's
	 * text, including always-checked ones, goes into selectedOptions.
	 */
	public void addItem(ExtendedCheckBox it) {
		mItems.add(it);
		if(it.getChecked() && !it.getAlwaysChecked())
			{
				allAddsSelected = allAddsSelected + (it.getAdd());
				allDeductsSelected = allDeductsSelected +(it.getDeduct());
			}
		if(it.getChecked())
		{
			selectedOptions.add(it.getText());
		}
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}
	
	/**
	 * This is a linear search that matches on compareTo returning 0. It returns -1 when no item
	 * matches.
	 */
	public int GetPosition(ExtendedCheckBox item)
	{
		int count = getCount();
		for (int i = 0; i < count; i++)
		{
			if(item.compareTo((ExtendedCheckBox)getItem(i)) == 0)
			{
				return i;
			}
		}
		return -1;
	}
	
	public void setChecked(boolean checked, int position)
	{
		mItems.get(position).setChecked(checked);
	}
	
	public void selectAll()
	{
		for (ExtendedCheckBox cb : mItems)
		{
			cb.setChecked(true);
		}
		this.notifyDataSetInvalidated();
	}

	public void deselectAll()
	{
		for (ExtendedCheckBox cb : mItems)
		{
			cb.setChecked(false);
		}
		this.notifyDataSetInvalidated();
	}
	
	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Both totals are summed exactly as kept; deduct amounts are added, not subtracted.
	 */
	public int getAddDeducts()
	{
		return allAddsSelected + allDeductsSelected;
	}
	public ExtendedCheckBoxList getAllItems()
	{
		return mItems;
	}
	/**
	 * convertView is ignored, so every call builds a fresh row view for the item.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return new ExtendedCheckBoxListView(mContext, mItems.get(position));
	}

	private ExtendedCheckBoxList mItems = new ExtendedCheckBoxList();
	int allAddsSelected; 
	int allDeductsSelected ;
	private Context mContext;
	private ArrayList<String> selectedOptions = new ArrayList<String>();
	private String[] mOptions;

	/**
	 * Tells the list that not every item is selectable.
	 */
	public boolean areAllItemsSelectable() {
		return false;
	}

}
