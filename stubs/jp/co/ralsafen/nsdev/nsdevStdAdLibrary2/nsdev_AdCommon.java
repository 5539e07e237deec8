/*
 * Stand-in for the maker's ad library (not served by any registry): the info classes that the app
 * fills. Written from the app's calls alone; there is no ad network behind it.
 */
package jp.co.ralsafen.nsdev.nsdevStdAdLibrary2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

public class nsdev_AdCommon {

	// The screen that the library serves
	public static class NSDEV_ACTIVITY_INFO {
		public Activity activity;
		public Context context;
	}

	// A screen's ad settings. Only bMain and the banner layout are used here: no ad is served.
	public static class NSDEV_AD_INFO {
		public boolean bMain;						// main screen: it shows the startup message
		public boolean bDEBUG;
		public boolean bDEBUG_releaseId;
		public int iLinearLayoutID;					// banner layout
		public boolean bMEDIUM_RECTANGLE;
		public int iLLViewLPStyle;
		public int iLLViewLPWidth;
		public boolean bHorizontalRatio;
	}

	// The standard header, menu and startup message of a screen
	public static class NSDEV_STD_INFO {
		public int tv_appname_ID;
		public int _app_name_string_ID;
		public int _copyright_string_ID;
		public int _btn_menu_ID;
		public Class<?> _helpActivity;

		public int _menu_help_ID;
		public int _menu_all_apps_ID;
		public int _menu_friends_ID;
		public int _menu_update_ID;
		public int _menu_review_ID;
		public int _menu_PrivacyPolicy_ID;
		public int _menu_verinfo_ID;
		public int _menu_end_ID;
		public int _menu_ret_ID;

		// True while the context menu being built is the header's standard menu
		public boolean _bSkipContextMenu;

		public ArrayList<NSDEV_EQUAL_MENU_IFNO> equalMenuIfnoArrayList = new ArrayList<>();
		public ArrayList<NSDEV_GOOGLE_SITE> googleSiteArrayList = new ArrayList<>();
		public NSDEV_STARTUP_MESSAGE_INFO startupMessageInfo = new NSDEV_STARTUP_MESSAGE_INFO();
	}

	// A menu item whose submenu is filled from a menu file
	public static class NSDEV_EQUAL_MENU_IFNO {
		public int _menuItem_ID;
		public int _menuXmlFile_ID;
	}

	// A menu item that opens a page in the browser
	public static class NSDEV_GOOGLE_SITE {
		public int _iSiteStyle;
		public int _menu_ID;
		public String _google_site_AddUrl;

		// Style 3 is a how-to video: the added text is searched for on the video site.
		public Uri getUri() {
			if (_iSiteStyle == 3) {
				return Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(_google_site_AddUrl));
			}
			return Uri.parse(_google_site_AddUrl);
		}
	}

	public static class NSDEV_STARTUP_MESSAGE_DISP_INFO {
		public boolean bSetBackColor;
		public int iBackColor;
		public boolean bSetTextColor;
		public int iTextColor;
		public int iFrameSize;
	}

	public static class NSDEV_STARTUP_MESSAGE_BUTTON_INFO {
		public interface Interface_State {
			void click(NSDEV_STARTUP_MESSAGE_BUTTON_INFO info);
		}
		public Interface_State Interface_State;		// run after the message closes
		public boolean bVisibled = true;
		public String strText;

		NSDEV_STARTUP_MESSAGE_BUTTON_INFO(String text) {
			strText = text;
		}
	}

	public static class NSDEV_STARTUP_MESSAGE_INFO {
		public static final int button_PositiveNo = 0;
		public static final int button_NeutralNo = 1;
		public static final int button_NegativeNo = 2;

		public NSDEV_STARTUP_MESSAGE_DISP_INFO startupMessageDispInfo_Title = new NSDEV_STARTUP_MESSAGE_DISP_INFO();
		public NSDEV_STARTUP_MESSAGE_DISP_INFO startupMessageDispInfo_Message = new NSDEV_STARTUP_MESSAGE_DISP_INFO();
		public NSDEV_STARTUP_MESSAGE_DISP_INFO startupMessageDispInfo_CheckboxFrame = new NSDEV_STARTUP_MESSAGE_DISP_INFO();
		public NSDEV_STARTUP_MESSAGE_DISP_INFO startupMessageDispInfo_Checkbox = new NSDEV_STARTUP_MESSAGE_DISP_INFO();
		public NSDEV_STARTUP_MESSAGE_BUTTON_INFO[] button = {
			new NSDEV_STARTUP_MESSAGE_BUTTON_INFO("Hide ads"),
			new NSDEV_STARTUP_MESSAGE_BUTTON_INFO("Later"),
			new NSDEV_STARTUP_MESSAGE_BUTTON_INFO("Close"),
		};
	}
}
