package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

	/** CarfaxList purges report history older than 60 days; the history rows live in the carfax table (S-10). */
	@Test
	public void historyOlderThanSixtyDaysIsPurged() {
		DatabaseAdapter da = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		long now = System.currentTimeMillis();
		da.insertHistoryTable("2009", "Accord", "1HGCP26709A000001", new Date(now - 90L * 24 * 3600 * 1000), "clean", "CF", "0");
		da.insertHistoryTable("2012", "Civic", "2HGFB2F59CH000002", new Date(now), "clean", "CF", "0");
		da.deleteOldHistory();
		Cursor c = da.getAllHistorylist();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("2HGFB2F59CH000002", c.getString(c.getColumnIndex(DatabaseAdapter.CF_VIN)));
	}

	@Test
	public void upgradeOpensADatabaseThatAlreadyHasTheAddedColumns() {
		Context ctx = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = ctx.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
		old.execSQL("create table QListBeta (_id INTEGER primary key autoincrement, xcwvalue INTEGER not null,"
				+ " cwvalue INTEGER not null, awvalue INTEGER not null, rwvalue INTEGER not null)");
		old.execSQL("create table CarfaxQlist (_id INTEGER primary key autoincrement, year TEXT not null, model TEXT not null,"
				+ " cfVIN TEXT not null, reqdate DATE not null, uvc INTEGER not null, vehistatus INTEGER null, service TEXT not null)");
		old.setVersion(DatabaseAdapter.DATABASE_VERSION - 1);
		old.close();
		DatabaseAdapter da = new DatabaseAdapter(ctx).open();
		assertTrue(da.insertHistoryTable("2012", "Civic", "2HGFB2F59CH000002", new Date(System.currentTimeMillis()), "clean", "CF", "0") > 0);
	}
}
