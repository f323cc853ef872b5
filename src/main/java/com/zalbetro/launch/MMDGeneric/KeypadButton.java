/*
 * Each key pairs its label with a category. KeypadAdapter makes one grid button per constant in
 * declaration order, so reordering the constants moves the buttons, and only the CLEAR category
 * gets its own background.
 */
package com.zalbetro.launch.MMDGeneric;

/**
 * The keys of the calculator's keypad, in the order the grid shows them (three columns).
 */
public enum KeypadButton {
	SEVEN("7", KeypadButtonCategory.NUMBER), EIGHT("8", KeypadButtonCategory.NUMBER), NINE("9", KeypadButtonCategory.NUMBER),
	FOUR("4", KeypadButtonCategory.NUMBER), FIVE("5", KeypadButtonCategory.NUMBER), SIX("6", KeypadButtonCategory.NUMBER),
	ONE("1", KeypadButtonCategory.NUMBER), TWO("2", KeypadButtonCategory.NUMBER), THREE("3", KeypadButtonCategory.NUMBER),
	/**
	 * CE is the only CLEAR key, so it alone gets the keypadclear1 background; DECIMAL_SEP is the
	 * only OTHER key.
	 */
	ZERO("0", KeypadButtonCategory.NUMBER), DECIMAL_SEP(".", KeypadButtonCategory.OTHER), CE("CE", KeypadButtonCategory.CLEAR);

	private final CharSequence text;
	private final KeypadButtonCategory category;

	KeypadButton(CharSequence text, KeypadButtonCategory category) {
		this.text = text;
		this.category = category;
	}

	public CharSequence getText() {
		return text;
	}

	public KeypadButtonCategory getCategory() {
		return category;
	}
}
