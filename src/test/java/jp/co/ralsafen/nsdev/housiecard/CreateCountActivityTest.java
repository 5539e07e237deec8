/*
 * Robolectric tests of the screen that picks how many cards game 1 deals. Each test starts it on
 * stored preferences and checks the wheel's range and start value, what Create and Cancel save and
 * return, and that the value survives rotation. setUp resets the shared PgCommon.PgInfo before it
 * builds the activity, because the screen reads the count into that static state.
 */
package jp.co.ralsafen.nsdev.housiecard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CreateCountActivityTest {

	private SharedPreferences pref;
	private ActivityController<CreateCountActivity> controller;

	@Before
	public void setUp() {
		PgCommon.PgInfo = new PgCommon.PgInfoC();
		Context context = RuntimeEnvironment.getApplication();
		pref = context.getSharedPreferences(context.getString(R.string.Preferences), Context.MODE_PRIVATE);
		// Stores a count of 6 and a non-zero card day, so the tests can see whether Create
		// overwrites them; commit writes synchronously, so the values are there before the
		// activity reads them.
		pref.edit().putInt("iGameXCount", 6).putLong("lGameXCreateCardDay", 12345L).commit();
		controller = Robolectric.buildActivity(CreateCountActivity.class).setup();
	}

	private NumberPicker picker() {
		return controller.get().findViewById(R.id.numberPicker_Count);
	}

	@Test
	public void createSavesCountAndClearsCardDay() {
		// The wheel runs from 2 to 20 and starts at the stored count.
		assertEquals(2, picker().getMinValue());
		assertEquals(20, picker().getMaxValue());
		assertEquals(6, picker().getValue());
		picker().setValue(7);
		controller.get().findViewById(R.id.btn_create).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		assertTrue(controller.get().isFinishing());
		assertEquals(7, pref.getInt("iGameXCount", 0));
		// Create saves the picked count and resets lGameXCreateCardDay to 0; the default of -1
		// tells a reset apart from a missing key.
		assertEquals(0L, pref.getLong("lGameXCreateCardDay", -1));
	}

	@Test
	public void cancelSavesNothing() {
		picker().setValue(9);
		controller.get().findViewById(R.id.btn_cancel).performClick();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
		assertTrue(controller.get().isFinishing());
		// Cancel leaves both stored values as setUp wrote them.
		assertEquals(6, pref.getInt("iGameXCount", 0));
		assertEquals(12345L, pref.getLong("lGameXCreateCardDay", -1));
	}

	@Test
	public void countBelowTwoStartsTheWheelAtTwo() {
		pref.edit().putInt("iGameXCount", 0).commit();
		// Rebuilt after setUp's activity so that the new count of 0 is read.
		controller = Robolectric.buildActivity(CreateCountActivity.class).setup();
		assertEquals(2, picker().getValue());
		// The raised value also lands in PgInfo, not only on the wheel.
		assertEquals(2, PgCommon.PgInfo.iGameXCount);
	}

	@Test
	public void rotationKeepsWheelValue() {
		picker().setValue(11);
		// The landscape qualifier plus configurationChange recreates the activity; the wheel must
		// restore 11 rather than reread the stored 6.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(11, picker().getValue());
	}
}
