/*
 * Declares a single lookup from an integer position to the title text for that position.
 */
package com.zalbetro.launch.MMDGeneric;

public interface TitleProvider {

	  public abstract String getTitle(int position);

}
