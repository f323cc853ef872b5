package com.zalbetro.deus.activity;

/**
 * One row of a dealer picker: the dealer's image, its name and its configuration file name.
 */
public class RowItem {
	private int imageId;
	private String title;
	private String desc;

	public RowItem(int imageId, String title, String desc) {
		this.imageId = imageId;
		this.title = title;
		this.desc = desc;
	}

	public int getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	// Pickers split this text at the first whitespace: the dealer name, then its configuration
	// file name.
	@Override
	public String toString() {
		return title + "\n" + desc;
	}
}
