/*
 * Stand-in for the maker's ad library (not served by any registry): the screen base class that the
 * app's screens extend. It gives the standard header, menus and startup message, written from the
 * app's calls alone. Its ad part is a plain stand-in: there is no ad network, so no banner,
 * interstitial or reward video is ever served.
 */
package jp.co.ralsafen.nsdev.nsdevStdAdLibrary2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NSDEV_adViewStdActivity extends Activity {

	public nsdev_AdCommon.NSDEV_STD_INFO _nsdev_std_info = new nsdev_AdCommon.NSDEV_STD_INFO();
	public nsdev_AdCommon.NSDEV_ACTIVITY_INFO _activity_info = new nsdev_AdCommon.NSDEV_ACTIVITY_INFO();
	public nsdev_AdCommon.NSDEV_AD_INFO _nsdev_ad_info = new nsdev_AdCommon.NSDEV_AD_INFO();

	// Where the startup message keeps its "don't show again" choice
	private static final String STARTUP_MESSAGE_PREFERENCES = "nsdevStartupMessage";
	private static final String STARTUP_MESSAGE_HIDDEN = "bHidden";

	private int iAdMenuID = 0;
	private boolean bMenuClickEnd = false;
	private boolean bStartupMsgPositiveRight = false;

	public NSDEV_adViewStdActivity() {
		_activity_info.activity = this;
		_activity_info.context = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//ヘッダー
		TextView tv_appname = findViewById(_nsdev_std_info.tv_appname_ID);
		if (tv_appname != null && _nsdev_std_info._app_name_string_ID != 0) {
			tv_appname.setText(_nsdev_std_info._app_name_string_ID);
		}
		View btn_menu = findViewById(_nsdev_std_info._btn_menu_ID);
		if (btn_menu != null) {
			if (!bMenuClickEnd) {
				registerForContextMenu(btn_menu);
			}
			btn_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bMenuClickEnd) {
						finishActivity();
					} else {
						openContextMenu(v);
					}
				}
			});
		}

		// No banner is served, so its layout stays hidden.
		setBannerVisibled(View.GONE);

		if (_nsdev_ad_info.bMain && savedInstanceState == null) {
			showStartupMessage();
		}
	}

	// The screen's ad spot. No ad network is here, so there is nothing to load for it.
	public void setAdActivityID(int id) {
	}

	public void setAdMenuID(int id) {
		iAdMenuID = id;
	}

	// With true, the header's menu button closes the screen instead of opening the menu.
	public void menuAdClickEnd(boolean bEnd) {
		bMenuClickEnd = bEnd;
	}

	public void setStartupMsgPositiveRight(boolean bRight) {
		bStartupMsgPositiveRight = bRight;
	}

	public boolean isBannerView() {
		return false;
	}

	public void setBannerVisibled(int visibility) {
		View banner = findViewById(_nsdev_ad_info.iLinearLayoutID);
		if (banner != null) {
			banner.setVisibility(visibility);
		}
	}

	public void finishActivity() {
		finish();
	}

	// No reward video can be served: the user is told so.
	public void showRewardVideo() {
		new AlertDialog.Builder(this)
			.setMessage("No video ad is served in this version, so the ads can't be hidden this way.")
			.setPositiveButton("OK", null)
			.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (iAdMenuID == 0) {
			return false;
		}
		getMenuInflater().inflate(iAdMenuID, menu);
		for (nsdev_AdCommon.NSDEV_EQUAL_MENU_IFNO equal : _nsdev_std_info.equalMenuIfnoArrayList) {
			MenuItem item = menu.findItem(equal._menuItem_ID);
			if (item != null && equal._menuXmlFile_ID != 0) {
				getMenuInflater().inflate(equal._menuXmlFile_ID, item.getSubMenu());
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		_nsdev_std_info._bSkipContextMenu = (v.getId() == _nsdev_std_info._btn_menu_ID);
		if (_nsdev_std_info._bSkipContextMenu && iAdMenuID != 0) {
			getMenuInflater().inflate(iAdMenuID, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return onOptionsItemSelected(item);
	}

	private void showStartupMessage() {
		final SharedPreferences pref = getSharedPreferences(STARTUP_MESSAGE_PREFERENCES, MODE_PRIVATE);
		if (pref.getBoolean(STARTUP_MESSAGE_HIDDEN, false)) {
			return;
		}
		final nsdev_AdCommon.NSDEV_STARTUP_MESSAGE_INFO info = _nsdev_std_info.startupMessageInfo;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setText(_nsdev_std_info._app_name_string_ID);
		setDispInfo(title, info.startupMessageDispInfo_Title);
		root.addView(title);

		TextView message = new TextView(this);
		message.setText("Ads keep this app free. You can hide them for a while by watching a short video.");
		setDispInfo(message, info.startupMessageDispInfo_Message);
		root.addView(message);

		LinearLayout checkboxFrame = new LinearLayout(this);
		CheckBox checkbox = new CheckBox(this);
		checkbox.setText("Don't show this again");
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pref.edit().putBoolean(STARTUP_MESSAGE_HIDDEN, isChecked).apply();
			}
		});
		setDispInfo(checkbox, info.startupMessageDispInfo_Checkbox);
		setDispInfo(checkboxFrame, info.startupMessageDispInfo_CheckboxFrame);
		checkboxFrame.addView(checkbox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(checkboxFrame);

		LinearLayout buttons = new LinearLayout(this);
		int[] order = bStartupMsgPositiveRight
			? new int[]{info.button_NegativeNo, info.button_NeutralNo, info.button_PositiveNo}
			: new int[]{info.button_PositiveNo, info.button_NeutralNo, info.button_NegativeNo};
		for (int no : order) {
			final nsdev_AdCommon.NSDEV_STARTUP_MESSAGE_BUTTON_INFO buttonInfo = info.button[no];
			Button button = new Button(this);
			button.setText(buttonInfo.strText);
			button.setVisibility(buttonInfo.bVisibled ? View.VISIBLE : View.GONE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (buttonInfo.Interface_State != null) {
						buttonInfo.Interface_State.click(buttonInfo);
					}
				}
			});
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(buttons);

		dialog.setContentView(root);
		dialog.show();
	}

	// Colours, and a frame of iFrameSize px around the part
	private static void setDispInfo(View view, nsdev_AdCommon.NSDEV_STARTUP_MESSAGE_DISP_INFO disp) {
		if (disp.bSetBackColor) {
			view.setBackgroundColor(disp.iBackColor);
		}
		if (disp.bSetTextColor) {
			((TextView) view).setTextColor(disp.iTextColor);
		}
		view.setPadding(disp.iFrameSize, disp.iFrameSize, disp.iFrameSize, disp.iFrameSize);
	}
}
