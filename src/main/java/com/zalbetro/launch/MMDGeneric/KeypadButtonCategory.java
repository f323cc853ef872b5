package com.zalbetro.launch.MMDGeneric;

/**
 * <pre>
 * Enum to hold the different category of button in the keypad.
 * </pre>
 * 
 */
public enum KeypadButtonCategory {
	/**
	 * Declaration order sets ordinal() and values() order, so inserting constants shifts later
	 * ones.
	 */
	MEMORYBUFFER, NUMBER, OPERATOR, DUMMY, CLEAR, RESULT, OTHER
}
