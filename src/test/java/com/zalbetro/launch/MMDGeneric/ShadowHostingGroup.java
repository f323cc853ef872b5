package com.zalbetro.launch.MMDGeneric;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Test setup: the group's current activity is its LocalActivityManager's, as on a device. */
@Implements(ActivityGroup.class)
public class ShadowHostingGroup extends ShadowActivityGroup {

	@Implementation
	protected Activity getCurrentActivity() {
		return ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
	}
}
