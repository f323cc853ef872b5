/*
 * Holds one option row: a text label, a checked flag, an always-checked flag, and add and deduct
 * amounts. Constructors given alwaysChcked true force checked on, but the setters don't link the
 * two flags, so setChecked(false) still clears an always-checked box. Instances are ordered by
 * label alone.
 */
package com.zalbetro.utils.MMDGeneric;

public class ExtendedCheckBox implements Comparable<ExtendedCheckBox>{
	
	    private String mText = "";
	    private boolean mChecked;
	    private boolean alwaysChecked;
	    private int add;
	    private int deduct;
	    
	    public  ExtendedCheckBox(){
	    	
	    }
	    
	    public ExtendedCheckBox(String text, boolean checked) {
	        mText = text;
	        mChecked = checked;
	        
	        alwaysChecked=false;
	    }
	    
	    /**
	     * When alwaysChcked is false, the alwaysChecked field stays at its default of false.
	     */
	    public ExtendedCheckBox(String text, boolean checked, boolean alwaysChcked) {
	        mText = text;
	        if(alwaysChcked){
	        	mChecked = true;
	        	alwaysChecked=alwaysChcked;
	        }else{
	        	mChecked = checked;
	        }
	    }

	    public ExtendedCheckBox(String text, boolean checked, boolean alwaysChcked, int addAmount, int deductAmount) {
	    	// usable for both add and deduct lists
	        mText = text; 
	        add = addAmount;
	        deduct = deductAmount;
	        
	        
	        if(alwaysChcked){
	        	mChecked = true;
	        	alwaysChecked=alwaysChcked;
	        }else{
	        	mChecked = checked;
	        }
	    }
	    
	    public void setChecked(boolean value) {
	        mChecked = value;
	    }

	    public boolean getChecked() {
	        return mChecked;
	    }

	    public void setAlwaysChecked(boolean value) {
	        alwaysChecked = value;
	    }

	    public boolean getAlwaysChecked() {
	        return alwaysChecked;
	    }

	    public String getText() {
	        return mText;
	    }
	    public void setText(String text){
	    	mText=text;
	    }

		/**
		 * Compares labels as case-sensitive strings, so "Zoom" sorts before "audio". A null label
		 * on this box throws IllegalArgumentException, and a null label on other throws
		 * NullPointerException.
		 */
		@Override
		public int compareTo(ExtendedCheckBox other) {
			if(mText!= null)
	            return mText.compareTo(other.getText()); 
	        else 
	          throw new IllegalArgumentException();
		}


	// Getters and setters for the add and deduct amounts
	public void setAdd(int add) {
		this.add = add;
	}
	public int getAdd() {
		return add;
	}
	public void setDeduct(int deduct) {
		this.deduct = deduct;
	}
	public int getDeduct() {
		return deduct;
	}
	}
