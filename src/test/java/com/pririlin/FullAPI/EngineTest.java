/*
 * Builds small big-endian data files in a fresh temporary folder, each as a two-byte record count
 * followed by fixed-width Rec records, then points a BBAPIJF engine at that folder. One test
 * checks that the unlock code the app uses is refused and kept for later engines. The rest check
 * the mileage and add/deduct readers, regional and mileage adjustment in BBCalc, and the
 * publication date and state lists as DataAccessor exposes them, with each expected number
 * following from the records written in setUp.
 */
package com.pririlin.FullAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalbetro.utils.MMDGeneric.DataAccessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The valuation engine: its licence check refuses the app, and behind it the readers and calculators
 * that need no check (states, publication date, mileage, add/deducts, BBCalc) work on data files
 * written here in the engine's layouts (big-endian, money in units of 25).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/**
	 * The same unlock string the app passes to DataAccessor.
	 */
	private static final String APP_CODE = "HruIIpI6pI8puHptup9E";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File dir;
	private BBAPIJF api;

	/** Writes fixed-width records the way the engine reads them. */
	private static class Rec extends ByteArrayOutputStream {
		/**
		 * ByteArrayOutputStream.write(int) keeps only the low 8 bits of each value.
		 */
		Rec b(int... v) { for (int x : v) write(x); return this; }
		/**
		 * Big-endian: 0x1234 is written as 0x12, then 0x34.
		 */
		Rec u16(int v) { return b(v >> 8 & 255, v & 255); }
		/**
		 * 20000 (0x4E20) is written as 0x00, 0x4E, 0x20.
		 */
		Rec u24(int v) { return b(v >> 16 & 255).u16(v & 65535); }
		/**
		 * Pads with spaces up to n and cuts longer text; each char is written as its low byte.
		 */
		Rec text(String s, int n) { for (int i = 0; i < n; i++) write(i < s.length() ? s.charAt(i) : ' '); return this; }
		/** A sign byte (1 = negative) then the amount in units of 25; 999 units mean "no value". */
		Rec money(int v) { return b(v < 0 ? 1 : 0).u16(v == 999 ? 999 : Math.abs(v) / 25); }
	}

	/**
	 * Records are written back to back in the order given, replacing any earlier file of that
	 * name.
	 */
	private void write(String name, Rec... records) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			for (Rec r : records) r.writeTo(out);
		}
	}

	/**
	 * A 24-byte row: year code, table letter 'A', 3-byte begin and end miles, three bytes per
	 * money value, and a trailing zero byte.
	 */
	private static Rec mileage(char year, int begin, int end, int... values) {
		Rec r = new Rec().b(year, 'A').u24(begin).u24(end);
		for (int v : values) r.money(v);
		return r.b(0);
	}

	/**
	 * A 61-byte row: the amount is unsigned in units of 25 and the flag gives its sign, so a
	 * deduct of 1000 is later read as "-1000"; the six zero u16 fields are padding here.
	 */
	private static Rec addDeduct(char year, int group, boolean deduct, int amount, int res12, String text, int code) {
		return new Rec().b(year).u16(group).b(deduct ? 1 : 0).u16(amount / 25).u16(res12 / 25)
				.u16(0).u16(0).u16(0).u16(0).u16(0).u16(0).text(text, 40).b(code);
	}

	/**
	 * A 25-byte row: car and truck region bytes, a 2-character abbreviation, a 20-character name
	 * and a newline.
	 */
	private static Rec state(int car, int truck, String abbrev, String name) {
		return new Rec().b(car, truck).text(abbrev, 2).text(name, 20).b('\n');
	}

	@Before
	public void setUp() throws IOException {
		// TemporaryFolder gives each test a fresh folder, so a test that rewrites a file leaves
		// the others untouched.
		dir = tmp.getRoot();
		// Year code '9' (2009) starts the mileage and add/deduct files: the walk back reaches record 0.
		write("file12.bbx", new Rec().u16(4),
				mileage('9', 0, 20000, 1500, 1400, 1250, 1000, 500),
				mileage('9', 20001, 40000, 0, 0, 0, 0, 0),
				mileage('9', 40001, 999999, 999, -2300, -2000, -1600, 999),
				mileage('B', 0, 999999, 100, 100, 100, 100, 100));
		// Year '9' holds three rows in group 37 and one in group 42; the 'B' row shares group 37
		// but belongs to another year.
		write("file08.bbx", new Rec().u16(5),
				addDeduct('9', 37, false, 600, 300, "Navigation System", 3),
				addDeduct('9', 37, false, 400, 200, "Power Sunroof", 5),
				addDeduct('9', 37, true, 1000, 0, "Manual Transmission", 9),
				addDeduct('9', 42, false, 500, 250, "Automatic Transmission", 8),
				addDeduct('B', 37, false, 650, 325, "Navigation System", 3));
		write("file07.bbx", new Rec().u16(3), state(1, 1, "NT", "National"),
				state(3, 4, "CA", "California"), state(2, 2, "TX", "Texas"));
		// The date text ends with '~'; the accessor is expected to return only the part before it.
		write("file17.bbx", new Rec().text("01/15/2012~", 11));
		api = new BBAPIJF();
		api.setPath(dir.getPath());
	}

	@Test
	public void engineRefusesTheAppsUnlockCode() throws Exception {
		File empty = tmp.newFolder("empty");
		// An empty folder gives an empty year list through DataAccessor rather than an exception.
		assertTrue(new DataAccessor(empty.getPath(), APP_CODE, "U").getYears().isEmpty());
		BBAPIJF engine = new BBAPIJF();
		engine.setPath(empty.getPath());
		engine.setUnLockCode(APP_CODE);
		try {
			engine.getYears();
			fail("unregistered engine listed years");
		} catch (RegistrationException expected) {
		}
		// The code is kept in BBAPIP.ini, and a new engine on the same folder is refused all the same.
		BBAPIJF again = new BBAPIJF();
		again.setPath(empty.getPath());
		assertEquals(APP_CODE, again.getUnLockCode());
		try {
			again.getValues("2009", "Honda", "Accord", "LX", "Sedan 4D", 0);
			fail("unregistered engine gave values");
		} catch (RegistrationException expected) {
		}
	}

	@Test
	public void mileageReadsEveryRowOfTheYearAndPicksTheRangeOfTheMiles() throws Exception {
		// Only the three year-'9' rows come back; the 'B' row is left out.
		Vector rows = api.getMileage("9", "A");
		assertEquals(3, rows.size());
		HashMap first = (HashMap) rows.get(0);
		assertEquals("0", first.get("BeginRange"));
		// 1250 was stored as 50 units of 25 and reads back as "1250".
		assertEquals("1250", first.get("Average"));
		assertEquals("Y", first.get("Matched"));
		HashMap last = (HashMap) rows.get(2);
		// The 999 marker reads back as "N/A".
		assertEquals("N/A", last.get("XClean"));
		assertEquals("-2000", last.get("Average"));
		assertEquals("0", last.get("FinAdv"));

		BBMileage m = new BBMileage(dir.getPath(), "file12.bbx");
		// 45000 miles falls in the 40001-999999 row, so clean is -2300; the numeric getter gives
		// -1 for the 999 extra clean marker.
		m.get("9", "A", 45000);
		assertEquals(-2300, m.getClean());
		assertEquals(-1, m.getXClean());
		// 25000 miles falls in the 20001-40000 row, where every value is 0.
		m.setMileage(25000);
		assertEquals(0, m.getAverage());
	}

	@Test
	public void addDeductsReadTheWholeGroupAndTotalTheSelectedCodes() throws Exception {
		Vector rows = api.getAddDeducts("9", "37");
		assertEquals(3, rows.size());
		HashMap deduct = (HashMap) rows.get(2);
		assertEquals("D", deduct.get("Add/Deduct"));
		assertEquals("-1000", deduct.get("Amount"));
		assertEquals("Manual Transmission", deduct.get("Description"));
		assertEquals("9", deduct.get("Code"));

		BBAddDeducts ads = new BBAddDeducts(dir.getPath(), "file08.bbx");
		ads.selectAddDeducts(new java.util.ArrayList(Arrays.asList("3", "9")), "9", "37");
		// Codes 3 and 9 give 600 - 1000 = -400, and their res12 values give 300 + 0 = 300; the
		// sunroof row (code 5) is not selected.
		assertEquals(-400, ads.getTotalAmount());
		assertEquals(300, ads.getTotalRes12());
		// Group 42 holds only the automatic transmission row.
		assertEquals(1, api.getAddDeducts("9", "42").size());
	}

	@Test
	public void addDeductsFileOfOneRecordListsThatRecord() throws Exception {
		write("file08.bbx", new Rec().u16(1), addDeduct('9', 37, false, 600, 300, "Navigation System", 3));
		Vector rows = api.getAddDeducts("9", "37");
		// The lower edge case, a file with a single record, still yields that record.
		assertEquals(1, rows.size());
		assertEquals("600", ((HashMap) rows.get(0)).get("Amount"));
	}

	@Test
	public void valueIsAdjustedForTheStatesRegionThenForMileage() throws Exception {
		api.setStateAbbrev("CA");
		HashMap ca = (HashMap) api.getStates("CA").get(0);
		BBCalc calc = new BBCalc();
		// California's row was written with car region 3 and truck region 4.
		calc.CarRegionID = Long.parseLong(ca.get("CarRegion").toString());
		calc.TruckRegionID = Long.parseLong(ca.get("TruckRegion").toString());
		calc.Region3Adj = -500;
		calc.Region4Adj = 300;
		calc.setGroupNum("0037");
		// The expected values have group 0037 take the car region's -500 (13000 to 12500) and
		// group 7010 the truck region's +300 (13000 to 13300).
		assertEquals(12500, calc.calcRegionalAdjustment(13000));
		calc.setGroupNum("7010");
		assertEquals(13300, calc.calcRegionalAdjustment(13000));

		BBMileage m = new BBMileage(dir.getPath(), "file12.bbx");
		m.get("9", "A", 45000);
		// The average adjustment at 45000 miles is -2000, so 12500 becomes 10500.
		assertEquals(10500, calc.calcAdjustedValue(12500, m.getAverage(), 0, "2009"));
		// The mileage deduction is capped at half the value.
		assertEquals(1500, calc.calcAdjustedValue(3000, m.getAverage(), 0, "2009"));

		// Only abbreviations name a state: the name alone is refused.
		try {
			api.setStateAbbrev("California");
			fail("state name accepted as abbreviation");
		} catch (DrillDownException expected) {
		}
	}

	@Test
	public void publicationDateAndStatesReachTheScreensThroughDataAccessor() throws Exception {
		DataAccessor da = new DataAccessor(dir.getPath(), APP_CODE, "U");
		assertEquals("01/15/2012", da.getPubDateString());
		// States come back in file order as "Abbrev:Name", with the space padding of the
		// fixed-width fields removed.
		assertEquals(Arrays.asList("NT:National", "CA:California", "TX:Texas"), da.getStateAbbrevs());
		// A date field holding only the terminator makes getPubDate return null.
		write("file17.bbx", new Rec().text("~", 1));
		assertNull(api.getPubDate());
	}
}
