/*
 * Robolectric tests of the card screen: dealing, marking numbers, win banners, the text size
 * panel, paging between several cards, the wait before a new card, and how cards are stored in
 * preferences. start writes iGameSelect and iGameXCount before it builds the activity, so each
 * test picks its game. Cells are found by reflection on R.id names built from row and column.
 * State is checked both on screen and in the shared PgCommon.PgInfo, and delays are driven by
 * idling the main looper for set times.
 */
package jp.co.ralsafen.nsdev.housiecard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// The ten background colours of MainActivity.getShuffleBackColor, as red, green, blue from 0 to 1
	private static final float[] COLOURS = {0.5f, 0f, 0f, 0.0249f, 0.0063f, 0.8f, 0.015f, 0.3216f, 0.0076f,
		0.6201f, 0.6275f, 0.0049f, 0.549f, 0.2363f, 0.0065f, 0.3294f, 0f, 0.2946f, 0.0031f, 0.3922f, 0.3326f,
		0.1556f, 0.3137f, 0.0012f, 0.0012f, 0.1042f, 0.3137f, 0.8392f, 0.2636f, 0.0099f};

	private SharedPreferences pref;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		// The host's media decoder: without it MediaPlayer.create gives null under Robolectric
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		PgCommon.PgInfo = new PgCommon.PgInfoC();
		Context context = RuntimeEnvironment.getApplication();
		pref = context.getSharedPreferences(context.getString(R.string.Preferences), Context.MODE_PRIVATE);
	}

	private void start(int game, int count) {
		pref.edit().putInt("iGameSelect", game).putInt("iGameXCount", count).commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private View view(String name, int row, int col) {
		try {
			// Cell ids run from 01 to 27 row by row. For example, row 1, column 3 gives 1*9+3+1 =
			// 13, so tv_no13. A missing field becomes a test failure.
			return main.findViewById(R.id.class.getField(String.format("%s%02d", name, row * 9 + col + 1)).getInt(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void tap(int row, int col) {
		view("iv_no", row, col).performClick();
	}

	private int shownImage(View view) {
		// The resource id the view's drawable was created from, or 0 while the view isn't VISIBLE,
		// so a hidden mark or banner reads as 0.
		return view.getVisibility() == View.VISIBLE ? shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() : 0;
	}

	private int mark(int row, int col) {
		return shownImage(view("iv_no", row, col));
	}

	private int inform() {
		return shownImage(main.findViewById(R.id.iv_inform));
	}

	private String card() {
		StringBuilder texts = new StringBuilder();
		for (int k = 0; k < 27; k++) {
			// A comma follows each of the 27 texts, blanks included, so two cards compare equal
			// only when every cell matches.
			texts.append(((TextView) view("tv_no", k / 9, k % 9)).getText()).append(',');
		}
		return texts.toString();
	}

	private String page() {
		return ((TextView) main.findViewById(R.id.tv_page)).getText().toString();
	}

	private int firstNumber(int row) {
		// The loop has no end bound and relies on each row holding a number, which
		// dealtCardFollowsTheRules checks (five per row).
		for (int col = 0; ; col++) {
			if (PgCommon.PgInfo.iNoTable[row][col] != 0) {
				return col;
			}
		}
	}

	private void tapRow(int row) {
		for (int col = 0; col < 9; col++) {
			if (PgCommon.PgInfo.iNoTable[row][col] != 0) {
				tap(row, col);
			}
		}
	}

	private MediaPlayer sound(int slot) throws ReflectiveOperationException {
		Field players = MainActivity.class.getDeclaredField("mPlayer");
		players.setAccessible(true);
		// Reads the private mPlayer array; the tests below check slot 0 on marking, 1 on unmarking
		// and 2 with the line banner.
		return ((MediaPlayer[]) players.get(main))[slot];
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private AlertDialog menu(int id) {
		shadowOf(main).clickMenuItem(id);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private void yes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so the click handler and anything it posts have run before the test
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dealtCardFollowsTheRules() {
		start(0, 0);
		int[][] table = PgCommon.PgInfo.iNoTable;
		for (int row = 0; row < 3; row++) {
			int count = 0;
			for (int col = 0; col < 9; col++) {
				count += table[row][col] != 0 ? 1 : 0;
				assertEquals(table[row][col] != 0 ? String.valueOf(table[row][col]) : "",
					((TextView) view("tv_no", row, col)).getText().toString());
			}
			assertEquals(5, count);
		}
		for (int col = 0; col < 9; col++) {
			// Column 0 starts at 1 and column 8 ends at 90; the others span col*10 to col*10+9, so
			// column 4 covers 40 to 49.
			int low = col == 0 ? 1 : col * 10;
			int high = col == 8 ? 90 : col * 10 + 9;
			int last = 0;
			for (int row = 0; row < 3; row++) {
				if (table[row][col] != 0) {
					assertTrue(table[row][col] >= low && table[row][col] <= high);
					assertTrue(table[row][col] > last);
					last = table[row][col];
				}
			}
			assertTrue("column " + col + " used", last != 0);
		}
		int colour = ((ColorDrawable) main.findViewById(R.id.ll_line1).getBackground()).getColor();
		boolean known = false;
		for (int i = 0; i < COLOURS.length; i += 3) {
			// Each triple is scaled to 0..255 and truncated, so a match needs the screen to
			// convert the floats the same way.
			known |= colour == Color.rgb((int) (COLOURS[i] * 255), (int) (COLOURS[i + 1] * 255), (int) (COLOURS[i + 2] * 255));
		}
		assertTrue(known);
		// Rows 1 and 3 share one background colour.
		assertEquals(colour, ((ColorDrawable) main.findViewById(R.id.ll_line3).getBackground()).getColor());
	}

	@Test
	public void cardComesBackAfterReopenAndRotation() {
		start(0, 0);
		String dealt = card();
		int col = firstNumber(1);
		tap(1, col);
		// The activity is fully destroyed, so the card and its mark must come back from storage,
		// not from memory.
		controller.pause().stop().destroy();

		start(0, 0);
		assertEquals(dealt, card());
		assertEquals(R.drawable.back1, mark(1, col));

		// Rotation must also keep the card and the mark.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		main = controller.get();
		assertEquals(dealt, card());
		assertEquals(R.drawable.back1, mark(1, col));
	}

	@Test
	public void tapMarksAndUnmarksWithSounds() throws Exception {
		start(0, 0);
		int col = firstNumber(0);
		tap(0, col);
		assertEquals(R.drawable.back1, mark(0, col));
		assertTrue(PgCommon.PgInfo.bOK_NoTable[0][col]);
		assertTrue(sound(0).isPlaying());

		tap(0, col);
		assertEquals(R.drawable.back0, mark(0, col));
		assertFalse(PgCommon.PgInfo.bOK_NoTable[0][col]);
		assertTrue(sound(1).isPlaying());

		// Taps the first empty cell, which neither shows a mark nor sets bOK_NoTable.
		int blank = 0;
		while (PgCommon.PgInfo.iNoTable[0][blank] != 0) {
			blank++;
		}
		tap(0, blank);
		assertEquals(R.drawable.back0, mark(0, blank));
		assertFalse(PgCommon.PgInfo.bOK_NoTable[0][blank]);
	}

	@Test
	public void rowsShowLineTwoLinesFullHouse() throws Exception {
		start(0, 0);
		// One full row shows the line banner and sound 2, hidden within 1.1 s. A second full row
		// shows two lines. The third shows full house, which is still shown after 1.1 s and gone
		// within 7.1 s in all.
		tapRow(0);
		assertEquals(R.drawable.line, inform());
		assertTrue(sound(2).isPlaying());
		idle(1100);
		assertEquals(0, inform());

		tapRow(2);
		assertEquals(R.drawable.twolines, inform());
		idle(1100);
		assertEquals(0, inform());

		tapRow(1);
		assertEquals(R.drawable.fullhouse, inform());
		idle(1100);
		assertEquals(R.drawable.fullhouse, inform());
		idle(6000);
		assertEquals(0, inform());
	}

	@Test
	public void unmarkingDropsTheLine() {
		start(0, 0);
		tapRow(0);
		// Unmarking one number breaks row 0, so completing row 1 afterwards counts as one line,
		// not two.
		tap(0, firstNumber(0));
		tapRow(1);
		assertEquals(R.drawable.line, inform());
	}

	@Test
	public void fourCornersShowWhenNoRowCompletes() {
		start(0, 0);
		// The banner stays hidden until the fourth corner is marked.
		for (PgCommon.ItemTagEntry corner : PgCommon.PgInfo.it_FourCorners) {
			assertEquals(0, inform());
			tap(corner.Index_V, corner.Index_H);
		}
		assertEquals(R.drawable.fourcorners, inform());
		idle(1100);
		assertEquals(0, inform());
	}

	@Test
	public void cornerThatCompletesARowShowsTheLine() {
		start(0, 0);
		PgCommon.ItemTagEntry[] corners = PgCommon.PgInfo.it_FourCorners;
		// Marks the top corners and row 2 from its first corner up to its last, so the last
		// corner's tap completes row 2 and shows the line rather than four corners.
		tap(corners[0].Index_V, corners[0].Index_H);
		tap(corners[1].Index_V, corners[1].Index_H);
		for (int col = corners[2].Index_H; col < corners[3].Index_H; col++) {
			if (PgCommon.PgInfo.iNoTable[2][col] != 0) {
				tap(2, col);
			}
		}
		tap(corners[3].Index_V, corners[3].Index_H);
		assertEquals(R.drawable.line, inform());
	}

	@Test
	public void textSizePanel() {
		start(0, 0);
		View panel = main.findViewById(R.id.item_seekbar);
		TextView value = main.findViewById(R.id.tv_data_1);
		SeekBar bar = main.findViewById(R.id.sb_value);
		View plus = main.findViewById(R.id.btn_plus);
		View minus = main.findViewById(R.id.btn_minus);
		assertEquals(View.GONE, panel.getVisibility());
		// The default text size is 70%.
		assertEquals("70%", value.getText().toString());
		// Cells narrower than the fit's first step still get a positive text size
		assertTrue(((TextView) view("tv_no", 0, 0)).getTextSize() > 0);

		menu(R.id.menu_textsize);
		assertEquals(View.VISIBLE, panel.getVisibility());
		int col = firstNumber(0);
		// While the panel is open, a tap doesn't mark the number.
		tap(0, col);
		assertFalse(PgCommon.PgInfo.bOK_NoTable[0][col]);

		// Progress maps to percent by adding 30: 70 gives 100% and 0 gives 30%. Plus is disabled
		// at 100% and minus at 30%, where a further minus changes nothing.
		bar.setProgress(70);
		assertEquals("100%", value.getText().toString());
		assertFalse(plus.isEnabled());
		minus.performClick();
		assertEquals("99%", value.getText().toString());
		assertTrue(plus.isEnabled());
		// Each change is saved at once.
		assertEquals(99, pref.getInt("iTextSizePercent", 0));
		bar.setProgress(0);
		assertEquals("30%", value.getText().toString());
		assertFalse(minus.isEnabled());
		minus.performClick();
		assertEquals("30%", value.getText().toString());

		main.findViewById(R.id.btn_close).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		tap(0, col);
		assertTrue(PgCommon.PgInfo.bOK_NoTable[0][col]);

		menu(R.id.menu_textsize);
		// The panel hides itself after a pause without input. The plus press at 3 s restarts the
		// wait, so the panel is still shown 4 s later and gone 2 s after that.
		idle(3000);
		plus.performClick();
		idle(4000);
		assertEquals(View.VISIBLE, panel.getVisibility());
		idle(2000);
		assertEquals(View.GONE, panel.getVisibility());
		// Minus reached 30 earlier, so one plus saves 31.
		assertEquals(31, pref.getInt("iTextSizePercent", 0));
	}

	@Test
	public void severalCardsPageAndKeepTheirMarks() {
		// With three cards, btn_before from card 1 wraps to 3/3 and btn_next wraps back to 1/3;
		// each card keeps its own marks.
		start(1, 3);
		assertEquals("1/3", page());
		String first = card();
		int col = firstNumber(0);
		tap(0, col);

		main.findViewById(R.id.btn_before).performClick();
		assertEquals("3/3", page());
		assertNotEquals(first, card());
		main.findViewById(R.id.btn_next).performClick();
		assertEquals("1/3", page());
		assertEquals(first, card());
		assertEquals(R.drawable.back1, mark(0, col));
		main.findViewById(R.id.btn_next).performClick();
		assertEquals("2/3", page());
		assertEquals(R.drawable.back0, mark(0, firstNumber(0)));

		// Tapping the page text lists one entry per card, and picking entry 0 jumps back to card
		// 1.
		main.findViewById(R.id.tv_page).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, list.getListView().getCount());
		list.getListView().performItemClick(null, 0, 0);
		assertEquals("1/3", page());
		assertEquals(first, card());
	}

	@Test
	public void newCardThenWaitFor900Minutes() {
		start(0, 0);
		String dealt = card();
		// The screen asks first. After Yes a new card is dealt, and the next request reports the
		// wait left out of 15 h in whole minutes: 13 h 59 min after 61 min, 1 min after 899 min,
		// and the offer again at 900 min.
		AlertDialog ask = menu(R.id.menu_newcard);
		assertEquals(main.getString(R.string.msg_newcard), message(ask));
		yes(ask);
		String second = card();
		assertNotEquals(dealt, second);

		assertEquals("A new card can be dealt in 15 h.", message(menu(R.id.menu_newcard)));
		idle(61 * 60_000L);
		assertEquals("A new card can be dealt in 13 h 59 min.", message(menu(R.id.menu_newcard)));
		idle(838 * 60_000L);
		assertEquals("A new card can be dealt in 1 min.", message(menu(R.id.menu_newcard)));
		assertEquals(second, card());
		idle(60_000L);
		assertEquals(main.getString(R.string.msg_newcard), message(menu(R.id.menu_newcard)));
	}

	@Test
	public void newSetOfCardsGoesThroughCountScreen() {
		start(1, 2);
		// In game 1 the wait already applies at start, so the test idles the full 900 minutes
		// before asking.
		assertEquals("A new card can be dealt in 15 h.", message(menu(R.id.menu_newallcard)));
		idle(900 * 60_000L);
		String first = card();
		int col = firstNumber(0);
		tap(0, col);

		yes(menu(R.id.menu_newallcard));
		// Yes goes to the count screen with request code 3; picking 4 there deals four new cards
		// with all marks cleared.
		org.robolectric.shadows.ShadowActivity.IntentForResult count = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CreateCountActivity.class.getName(), count.intent.getComponent().getClassName());
		assertEquals(3, count.requestCode);
		CreateCountActivity create = Robolectric.buildActivity(CreateCountActivity.class, count.intent).setup().get();
		((android.widget.NumberPicker) create.findViewById(R.id.numberPicker_Count)).setValue(4);
		create.findViewById(R.id.btn_create).performClick();
		shadowOf(main).receiveResult(count.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

		assertEquals("1/4", page());
		assertNotEquals(first, card());
		assertEquals(R.drawable.back0, mark(0, col));
	}

	@Test
	public void cardsAreStoredUnderTheirOwnKeySuffix() {
		start(1, 3);
		main.findViewById(R.id.btn_next).performClick();
		int col = firstNumber(0);
		// Card 2 of game 1 is stored under keys ending _1_1. The unvisited third card's
		// InitCheck_1_2 isn't written, and no unsuffixed InitCheck exists.
		assertEquals(PgCommon.PgInfo.iNoTable[0][col], pref.getInt("iNoTable_0_" + col + "_1_1", 0));
		assertTrue(pref.getBoolean("InitCheck_1_1", false));
		assertFalse(pref.contains("InitCheck_1_2"));
		assertFalse(pref.contains("InitCheck"));

		// After a switch to game 0, loading finds none of game 1's data.
		PgCommon.PgInfo.iGameSelect = 0;
		PgCommon.load_preferences();
		assertFalse(PgCommon.PgInfo.InitCheck);
		assertEquals(0, PgCommon.PgInfo.iNoTable[0][col]);
	}
}
