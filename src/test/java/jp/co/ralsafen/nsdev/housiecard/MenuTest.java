/*
 * Robolectric tests of the menus the three screens share and of the start message. They cover the
 * header button's menu list and help submenu, the store, share and browser intents the options
 * menu starts, the item shown in game 1 only, the help screen, and the end or return style each
 * screen registers. Menus are driven through the shadow's clickMenuItem or the header dialog's
 * list. Results are read from the latest dialog or the last started intent.
 */
package jp.co.ralsafen.nsdev.housiecard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.nsdev_AdCommon;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() {
		PgCommon.PgInfo = new PgCommon.PgInfoC();
	}

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Opens the header's menu and gives the shown dialog's list of items
	private static ListAdapter headerMenu(Activity screen) {
		// The header button shows its menu as an AlertDialog list whose adapter items are
		// MenuItems.
		screen.findViewById(R.id.btn_menu).performClick();
		idle();
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
	}

	private static MenuItem item(ListAdapter items, int id) {
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItem) items.getItem(i)).getItemId() == id) {
				return (MenuItem) items.getItem(i);
			}
		}
		// Null when the list has no item with that id, which lets a test assert that an item is
		// absent.
		return null;
	}

	private static Intent choose(Activity screen, int id) {
		shadowOf(screen).clickMenuItem(id);
		// The intent the click started, or null if there is none.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void headerMenuOnEachScreenWithHelpSubmenu() {
		// Only the start screen offers end, and the others offer return; the new card set item
		// never appears in the header list.
		for (Class<? extends Activity> screen : new Class[]{GameSelectActivity.class, CreateCountActivity.class, MainActivity.class}) {
			Activity activity = start(screen);
			ListAdapter items = headerMenu(activity);
			Menu help = item(items, R.id.menu_main_help).getSubMenu();
			assertNotNull(help.findItem(R.id.menu_help));
			assertNotNull(help.findItem(R.id.menu_video_explanatory));
			assertEquals(screen == GameSelectActivity.class, item(items, R.id.menu_end) != null);
			assertEquals(screen != GameSelectActivity.class, item(items, R.id.menu_ret) != null);
			assertNull(item(items, R.id.menu_newallcard));

			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			for (int i = 0; i < items.getCount(); i++) {
				if (((MenuItem) items.getItem(i)).getItemId() == R.id.menu_verinfo) {
					dialog.getListView().performItemClick(null, i, i);
				}
			}
			idle();
			String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
			assertTrue(info, info.startsWith("Version 1.3.1\nCopyright"));
		}
	}

	@Test
	public void optionsMenuStartsStoreShareAndBrowser() {
		GameSelectActivity game = start(GameSelectActivity.class);
		game.openOptionsMenu();
		idle();
		// The options menu's help submenu holds three items.
		assertEquals(3, shadowOf(game).getOptionsMenu().findItem(R.id.menu_main_help).getSubMenu().size());

		String store = "market://details?id=jp.co.ralsafen.nsdev.housiecard";
		// The package name without its last segment.
		assertEquals("market://search?q=jp.co.ralsafen.nsdev", choose(game, R.id.menu_all_apps).getDataString());
		assertEquals(store, choose(game, R.id.menu_update).getDataString());
		assertEquals(store, choose(game, R.id.menu_review).getDataString());
		assertEquals("https://play.google.com/store/apps/datasafety?id=jp.co.ralsafen.nsdev.housiecard",
			choose(game, R.id.menu_privacy_policy).getDataString());
		Intent video = choose(game, R.id.menu_video_explanatory);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("housie card how to play", video.getData().getQueryParameter("search_query"));
		Intent share = choose(game, R.id.menu_friends);
		// Sharing is wrapped in a chooser; the ACTION_SEND inside carries text that ends with this
		// app's store details path.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=jp.co.ralsafen.nsdev.housiecard"));

		shadowOf(game).clickMenuItem(R.id.menu_verinfo);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Housie", shadowOf(info).getTitle().toString());
		assertEquals("Version 1.3.1\n" + game.getString(R.string.copyright), shadowOf(info).getMessage().toString());

		// End finishes the start screen, and return finishes a sub screen.
		shadowOf(game).clickMenuItem(R.id.menu_end);
		assertTrue(game.isFinishing());
		CreateCountActivity count = start(CreateCountActivity.class);
		shadowOf(count).clickMenuItem(R.id.menu_ret);
		assertTrue(count.isFinishing());
	}

	@Test
	public void newSetOfCardsShowsInGame1Only() {
		for (int game = 0; game < 2; game++) {
			Context context = RuntimeEnvironment.getApplication();
			context.getSharedPreferences(context.getString(R.string.Preferences), Context.MODE_PRIVATE)
				.edit().putInt("iGameSelect", game).putInt("iGameXCount", 2).commit();
			MainActivity main = start(MainActivity.class);
			main.openOptionsMenu();
			idle();
			// The item is visible in the options menu only for game 1.
			assertEquals(game == 1, shadowOf(main).getOptionsMenu().findItem(R.id.menu_newallcard).isVisible());
		}
	}

	@Test
	public void helpOpensAndItsMenuButtonClosesIt() {
		GameSelectActivity game = start(GameSelectActivity.class);
		Intent help = choose(game, R.id.menu_help);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The help screen's second root child holds text starting with the app name, and its
		// header button closes the screen.
		assertTrue(((TextView) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).getText().toString().startsWith("Housie"));
		screen.findViewById(R.id.btn_menu).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void menuStylesSetEndOrReturnAndTheirHelpList() {
		nsdev_AdCommon.NSDEV_STD_INFO main = new nsdev_AdCommon.NSDEV_STD_INFO();
		// The main style sets the end id, leaves return at 0 and uses the main help list; the sub
		// style does the reverse.
		PgCommon.setMenuId(main, PgCommon.NSDevMenuIDInfo.Style_Main_End);
		PgCommon.setHelpMenu(main, PgCommon.NSDevMenuIDInfo.Style_Main_End);
		assertEquals(R.id.menu_end, main._menu_end_ID);
		assertEquals(0, main._menu_ret_ID);
		assertEquals(R.menu.equalmenu_help_main_menulist, main.equalMenuIfnoArrayList.get(0)._menuXmlFile_ID);

		nsdev_AdCommon.NSDEV_STD_INFO sub = new nsdev_AdCommon.NSDEV_STD_INFO();
		PgCommon.setMenuId(sub, PgCommon.NSDevMenuIDInfo.Style_Sub_Ret);
		PgCommon.setHelpMenu(sub, PgCommon.NSDevMenuIDInfo.Style_Sub_Ret);
		assertEquals(0, sub._menu_end_ID);
		assertEquals(R.id.menu_ret, sub._menu_ret_ID);
		assertEquals(R.menu.equalmenu_help_sub_menulist, sub.equalMenuIfnoArrayList.get(0)._menuXmlFile_ID);
	}

	@Test
	public void helpEntryWithoutMenuFileIsSkipped() {
		GameSelectActivity game = start(GameSelectActivity.class);
		// A help entry whose menu file id is 0 adds no items to the submenu.
		game._nsdev_std_info.equalMenuIfnoArrayList.get(0)._menuXmlFile_ID = 0;
		assertEquals(0, item(headerMenu(game), R.id.menu_main_help).getSubMenu().size());
	}

	private static View startupPart(Dialog dialog, int index) {
		// Child of the start message's root by index: 0 is the title, 1 a black part, 2 a white
		// frame whose first child is black, 3 the buttons.
		return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	private static int back(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void startupMessageOffersToHideAds() {
		start(GameSelectActivity.class);
		Dialog message = ShadowDialog.getLatestDialog();
		TextView title = (TextView) startupPart(message, 0);
		assertEquals("Housie", title.getText().toString());
		assertEquals(0xFF808080, back(title));
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		assertEquals(0xFF000000, back(startupPart(message, 1)));
		ViewGroup frame = (ViewGroup) startupPart(message, 2);
		assertEquals(0xFFFFFFFF, back(frame));
		assertEquals(0xFF000000, back(frame.getChildAt(0)));

		ViewGroup buttons = (ViewGroup) startupPart(message, 3);
		// The second button is hidden. The third closes the message and offers to hide ads, and
		// Yes there leads to a message starting No video ad.
		assertEquals(View.GONE, buttons.getChildAt(1).getVisibility());
		buttons.getChildAt(2).performClick();
		idle();
		assertFalse(message.isShowing());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shadowOf(offer).getTitle().toString(), "Hide ads");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("No video ad"));
	}

	@Test
	public void startupMessageRemembersDontShowAgain() {
		start(GameSelectActivity.class);
		// Checks the box in the white frame and presses the first button before starting the
		// screen again.
		Dialog first = ShadowDialog.getLatestDialog();
		((CheckBox) ((ViewGroup) startupPart(first, 2)).getChildAt(0)).setChecked(true);
		((ViewGroup) startupPart(first, 3)).getChildAt(0).performClick();
		idle();

		// The second start shows no new message, so the latest dialog is still the first one.
		start(GameSelectActivity.class);
		assertSame(first, ShadowDialog.getLatestDialog());
	}
}
