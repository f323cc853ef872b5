/*
 * Starts Carfax and CarFaxReport directly from intents built here. Carfax's home button must
 * reopen TheSearch with the vehicle bundle it received and then finish itself. CarFaxReport must
 * get through setup with no extras.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nothing in the app starts Carfax or CarFaxReport; both are declared and run by their intents. */
@RunWith(RobolectricTestRunner.class)
public class CarfaxOrphansTest {

	@Test
	public void carfaxHandsTheSearchedVehicleBackToTheSearch() {
		Bundle vehicle = new Bundle();
		vehicle.putString("VehicleVIN", "1HGCM82633A004352");
		// The bundle travels under LAST_VEHICLE_EXTRA and is read back from TheSearch's intent.
		Intent intent = new Intent().putExtra(Constants.LAST_VEHICLE_EXTRA, vehicle);
		Carfax carfax = Robolectric.buildActivity(Carfax.class, intent).setup().get();
		carfax.findViewById(R.id.home_btn).performClick();
		Intent search = shadowOf(carfax).getNextStartedActivity();
		assertEquals(TheSearch.class.getName(), search.getComponent().getClassName());
		assertEquals("1HGCM82633A004352", search.getBundleExtra(Constants.LAST_VEHICLE_EXTRA).getString("VehicleVIN"));
		assertTrue(carfax.isFinishing());
		// Passes as long as setup throws nothing.
		Robolectric.buildActivity(CarFaxReport.class).setup();
	}
}
