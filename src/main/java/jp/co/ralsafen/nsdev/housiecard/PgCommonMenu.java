/*
 * Shared menu handling for the screens. setMenu decides which items show before a menu appears.
 * onOptionsItemSelected maps a picked item's id to an action by comparing it with the ids the
 * screen stored in its _nsdev_std_info. Every activity passed in is cast to
 * NSDEV_adViewStdActivity, so only screens of that type can use these methods. Store, share and
 * web actions go out as intents started from the given activity, and show_AdHidden asks before it
 * starts the screen's reward video.
 */
package jp.co.ralsafen.nsdev.housiecard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.nsdev_AdCommon;

/**
 * The menu shared by the screens: which items show, and the standard items that each screen
 * registers in its _nsdev_std_info.
 */
public class PgCommonMenu {

	/**
	 * Prefix of this app's store page that the share text ends with; the package name is appended
	 * to it.
	 */
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

	// 表示する項目を設定。ヘッダーのコンテキストメニューにはヘルプのサブメニューを追加
	public static void setMenu(Activity activity, Menu menu) {
		// New set of cards applies to game 1 only.
		MenuItem item = menu.findItem(R.id.menu_newallcard);
		// findItem gives null when the menu has no such item, so visibility is only set where the
		// item exists.
		if (item != null) {
			// The item shows only while iGameSelect is 1; in game 0 it stays hidden.
			item.setVisible(PgCommon.PgInfo.iGameSelect == 1);
		}
		// Only the header's context menu gets the help submenu appended; an options menu stays as
		// inflated.
		if (menu instanceof ContextMenu) {
			PgCommon.setHelpMenu_onCreateContextMenu_After(activity.getMenuInflater(), (ContextMenu) menu,
				((NSDEV_adViewStdActivity) activity)._nsdev_std_info);
		}
	}

	// 共通メニューの処理
	public static void onOptionsItemSelected(Activity activity, Context context, MenuItem item) {
		nsdev_AdCommon.NSDEV_STD_INFO std_info = ((NSDEV_adViewStdActivity) activity)._nsdev_std_info;
		String packageName = context.getPackageName();
		int id = item.getItemId();

		if (id == std_info._menu_help_ID) {
			activity.startActivity(new Intent(context, std_info._helpActivity));
		} else if (id == std_info._menu_all_apps_ID) {
			// Searches the store by the package name without its last segment, for example
			// jp.co.ralsafen.nsdev.housiecard becomes jp.co.ralsafen.nsdev, so the search covers
			// the prefix rather than this app alone.
			startView(activity, Uri.parse("market://search?q=" + packageName.substring(0, packageName.lastIndexOf('.'))));
		} else if (id == std_info._menu_friends_ID) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.msg_friends) + STORE_PAGE + packageName);
			// Wrapped in a chooser titled with the item's own title, so the user picks the app
			// that sends the text.
			activity.startActivity(Intent.createChooser(intent, item.getTitle()));
		} else if (id == std_info._menu_update_ID || id == std_info._menu_review_ID) {
			// Update and review both open this app's store details page.
			startView(activity, Uri.parse("market://details?id=" + packageName));
		} else if (id == std_info._menu_PrivacyPolicy_ID) {
			// The store's data safety page of this app
			startView(activity, Uri.parse("https://play.google.com/store/apps/datasafety?id=" + packageName));
		} else if (id == std_info._menu_verinfo_ID) {
			PgCommon.MsgBox(context, context.getString(R.string.msg_version, BuildConfig.VERSION_NAME)
				+ "\n" + context.getString(std_info._copyright_string_ID));
		} else if (id == std_info._menu_ret_ID || id == std_info._menu_end_ID) {
			((NSDEV_adViewStdActivity) activity).finishActivity();
		}
		// Checked for every id, apart from the chain above; each site entry whose _menu_ID matches
		// opens its own URI.
		for (nsdev_AdCommon.NSDEV_GOOGLE_SITE google_site : std_info.googleSiteArrayList) {
			if (id == google_site._menu_ID) {
				startView(activity, google_site.getUri());
			}
		}
	}

	// 広告非表示の案内: 動画を見ると広告を隠せる
	public static void show_AdHidden(final Activity activity, Context context) {
		// The dialog is built on context, but the Yes action casts activity, which must be an
		// NSDEV_adViewStdActivity; No only closes the dialog.
		new AlertDialog.Builder(context)
			.setTitle(R.string.adhidden_title)
			.setMessage(R.string.adhidden_msg)
			.setPositiveButton(R.string.msg_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((NSDEV_adViewStdActivity) activity).showRewardVideo();
				}
			})
			.setNegativeButton(R.string.msg_no, null)
			.show();
	}

	/**
	 * Opens the URI with an app that handles ACTION_VIEW for it, such as the store or a browser.
	 */
	private static void startView(Activity activity, Uri uri) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
