package com.zalbetro.launch.MMDGeneric;

/**
 * A flow indicator which can be added to a ViewFlow.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * Gives the indicator the ViewFlow it follows. Switch events arrive through
	 * ViewSwitchListener.
	 */
	public void setViewFlow(ViewFlow view);
}
