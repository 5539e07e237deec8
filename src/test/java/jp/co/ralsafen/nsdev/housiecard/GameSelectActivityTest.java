/*
 * Robolectric tests of the start screen, which chooses between one card (game 0) and several cards
 * (game 1). Each tap goes through performClick, and the next activity started for result is read
 * from the shadow. The tests pin the request codes this way: 1 for one card, 2 for several cards
 * and 3 for the count screen. Results are fed back with receiveResult to check how the screen
 * carries on. PgInfo is reset first because the screens share it.
 */
package jp.co.ralsafen.nsdev.housiecard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GameSelectActivityTest {

	private GameSelectActivity game;

	@Before
	public void setUp() {
		PgCommon.PgInfo = new PgCommon.PgInfoC();
		game = Robolectric.buildActivity(GameSelectActivity.class).setup().get();
	}

	/**
	 * Writes the count straight to the preferences file; it reaches PgInfo only after a reload
	 * such as load_preferences_GameStyle.
	 */
	static void storeGameXCount(int count) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(context.getString(R.string.Preferences), Context.MODE_PRIVATE)
			.edit().putInt("iGameXCount", count).commit();
	}

	private IntentForResult tap(int id) {
		game.findViewById(id).performClick();
		// Null when the click started nothing, which some tests assert on.
		return shadowOf(game).getNextStartedActivityForResult();
	}

	@Test
	public void launcherStartsGameSelect() {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the manifest's launcher entry for this package, proving that GameSelectActivity
		// is the screen started from the home screen.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		assertEquals(GameSelectActivity.class.getName(), info.activityInfo.name);

		Activity started = Robolectric.buildActivity(GameSelectActivity.class, launcher).setup().get();
		assertEquals("Housie", ((TextView) started.findViewById(R.id.tv_appname)).getText().toString());
		assertTrue(started.findViewById(R.id.btn_menu).isShown());
		assertEquals("One card", ((TextView) started.findViewById(R.id.tv_title_1)).getText().toString());
		assertEquals("Several cards", ((TextView) started.findViewById(R.id.tv_title_2)).getText().toString());
	}

	@Test
	public void buttonAndTitlePressEachOther() {
		game.findViewById(R.id.Btn_1).setPressed(true);
		assertTrue(game.findViewById(R.id.tv_title_1).isPressed());
		assertFalse(game.findViewById(R.id.tv_title_2).isPressed());
		game.findViewById(R.id.tv_title_2).setPressed(true);
		assertTrue(game.findViewById(R.id.Btn_2).isPressed());
		game.findViewById(R.id.tv_title_2).setPressed(false);
		assertFalse(game.findViewById(R.id.Btn_2).isPressed());
	}

	@Test
	public void game0OpensOneCardWithoutPageBar() {
		IntentForResult started = tap(R.id.tv_title_1);
		assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);

		// MainActivity started with the returned intent hides the page bar and leaves iGameSelect
		// at 0.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started.intent).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.ll_page).getVisibility());
		assertEquals(0, PgCommon.PgInfo.iGameSelect);
	}

	@Test
	public void secondTapWhileOpenStartsNothing() {
		IntentForResult started = tap(R.id.Btn_1);
		// While a screen opened from here is still open, further taps start nothing until its
		// result comes back.
		assertNull(tap(R.id.Btn_2));
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertNotNull(tap(R.id.Btn_1));
	}

	@Test
	public void game1WithoutCountAsksForItThenDealsCardOne() {
		// With no stored count, game 1 first asks for one; iGameSelect stays 0 until a count is
		// chosen.
		IntentForResult count = tap(R.id.Btn_2);
		assertEquals(CreateCountActivity.class.getName(), count.intent.getComponent().getClassName());
		assertEquals(3, count.requestCode);
		assertEquals(0, PgCommon.PgInfo.iGameSelect);

		CreateCountActivity create = Robolectric.buildActivity(CreateCountActivity.class, count.intent).setup().get();
		create.findViewById(R.id.btn_create).performClick();
		assertTrue(create.isFinishing());
		// The count screen's own result is passed back. The screen then goes on to the cards with
		// request code 2, and the wheel's start value of 2 gives page 1/2.
		shadowOf(game).receiveResult(count.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

		IntentForResult cards = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(MainActivity.class.getName(), cards.intent.getComponent().getClassName());
		assertEquals(2, cards.requestCode);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, cards.intent).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_page).getVisibility());
		assertEquals("1/2", ((TextView) main.findViewById(R.id.tv_page)).getText().toString());
	}

	@Test
	public void cancelOnCountScreenStaysOnGameSelect() {
		IntentForResult count = tap(R.id.tv_title_2);
		CreateCountActivity create = Robolectric.buildActivity(CreateCountActivity.class, count.intent).setup().get();
		create.findViewById(R.id.btn_cancel).performClick();
		shadowOf(game).receiveResult(count.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

		// After Cancel nothing else starts, and both values stay 0.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals(0, PgCommon.PgInfo.iGameSelect);
		assertEquals(0, PgCommon.PgInfo.iGameXCount);
	}

	@Test
	public void game1WithStoredCountOpensCardsAtOnce() {
		storeGameXCount(5);
		// Loads the stored count of 5 into PgInfo, so the tap skips the count screen.
		PgCommon.load_preferences_GameStyle();
		IntentForResult started = tap(R.id.Btn_2);
		assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.requestCode);
		assertEquals(1, PgCommon.PgInfo.iGameSelect);
	}

	@Test
	public void onlyOkFromCountScreenGoesOn() {
		IntentForResult started = tap(R.id.Btn_1);
		// An OK result for request 1 starts nothing; only the count request leads on to the cards.
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}
}
