/*
 * Builds RecallNoticeView directly from an intent whose other three text extras are empty. Its
 * notes hold a call line followed by a hotline sentence containing a parenthetical number and a
 * web address. Only the first sentence may remain, indented by five spaces and followed by two
 * spaces where the removed sentence was.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The NHTSA hotline sentences, parentheses and all, are removed whole from a recall's notes. */
@RunWith(RobolectricTestRunner.class)
public class RecallNotesTest {

	@Test
	public void hotlineSentenceIsRemovedWhole() {
		Intent notice = new Intent().putExtra("consequence_defect", "").putExtra("defect_description", "")
				.putExtra("corrective_action", "").putExtra("notes", "OWNERS MAY CALL FORD AT 1-866-436-7332. CUSTOMERS MAY ALSO "
						+ "CONTACT THE NATIONAL HIGHWAY TRAFFIC SAFETY ADMINISTRATION'S VEHICLE SAFETY HOTLINE AT\n1-888-327-4236 "
						+ "(TTY 1-800-424-9153), OR GO TO HTTP://WWW.SAFERCAR.GOV.");
		// setup() runs create, start and resume, so the notes view is filled before it is read.
		RecallNoticeView view = Robolectric.buildActivity(RecallNoticeView.class, notice).setup().get();
		assertEquals("     OWNERS MAY CALL FORD AT 1-866-436-7332.  ",
				((TextView) view.findViewById(R.id.notes)).getText().toString());
	}
}
