/*
 * Holds the app's shared state and helpers for a card grid. One static PgInfo record holds the
 * current card (numbers, marked cells, completed rows, corner positions) and the game-style
 * settings. The load and save methods move that record to and from the SharedPreferences in
 * prefShared, which must be assigned before any of them run. Per-card keys get a suffix from
 * getLoadSaveCount, so game selection 1 keeps a separate slot per selection number while every
 * other selection shares one unsuffixed set. The other methods fill the ad library's
 * startup-message and menu settings, show a dialog, check orientation and join strings.
 */
package jp.co.ralsafen.nsdev.housiecard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.nsdev_AdCommon;

public class PgCommon {

	// 表示位置番号
	static public class ItemTagEntry {
		int  Index_V = 0;							// 表示位置縦番号
		int  Index_H = 0;							// 表示位置横番号
		/**
		 * Index_V and Index_H locate an item as row and column within the grid; only those two are
		 * saved and loaded for the corner entries.
		 */
		int  IndexNo = 0;							// 表示位置通し番号
	};
	
	// プログラム情報
	public static class PgInfoC {
		// 系全体
		public boolean SoundEffect = true;			// 音在り
		public int BackColor = 0;					// 背景色
		public boolean InitCheck = false;			// 有効フラグ
		public long CreateCardDay = 0l;				// カード作成日/時
		// サイズ
		public int VerticalCount = 0;				// 縦方向位置数
		public int HorizontalCount = 0;				// 横方向位置数
		// ゲーム情報
	    public int[][] iNoTable;					// ＮＯテーブル
	    /**
	     * Parallel to iNoTable with the same dimensions, one flag per cell; save_preferences
	     * indexes it with iNoTable's bounds.
	     */
	    public boolean[][] bOK_NoTable;				// 数字に対してのクローズ
	    /**
	     * One flag per row, so its length must be at least iNoTable's row count when saving.
	     */
	    public boolean[] bOk_Line;					// Ｌｉｎｅクローズ
	    /**
	     * Created by load_preferences with exactly four entries; save_preferences and
	     * save_preferences_initAllCards iterate it without a null check.
	     */
	    public ItemTagEntry[] it_FourCorners;       // 角にあるアイテムの情報
		// ゲームスタイル
		public int iTextSizePercent;                // テキスト表示のサイズ(パーセント%) 基準値から指定した比率で縮小
		public int iGameSelect;                     // ゲーム選択
		public int iGameXSelectNo;                  // ゲームＸ選択番号(Save/Load用)
		public int iGameXCount;                     // ゲームＸ作成数(Save/Load用)
		public long lGameXCreateCardDay;            // ゲームＸ作成時間(Save/Load用)

		/**
		 * Only the game-style fields get values here; the per-card fields keep their declared
		 * defaults until load_preferences fills them.
		 */
		public PgInfoC(){
			iTextSizePercent = 70;
			iGameSelect = 0;
			iGameXSelectNo = 0;
			iGameXCount = 0;
			lGameXCreateCardDay = 0l;
		}
		// 選択されたデータを初期化
		public void initSelectData(){
			BackColor = 0;
			InitCheck = false;
			CreateCardDay = 0l;
			VerticalCount = 0;			
			HorizontalCount = 0;
			iNoTable = null;
			bOK_NoTable = null;
			bOk_Line = null;
			it_FourCorners = null;
		}
		
	};
	/**
	 * Single shared instance read and written by every load and save method, so all screens see
	 * the same card state.
	 */
	public static PgInfoC PgInfo = new PgInfoC();

	public static SharedPreferences prefShared;

	// オリエンテーションがランドスケープ
	public static boolean isOrientationLandscape(Context context){
		boolean bLandscape = false;
		Configuration config = context.getResources().getConfiguration();
		if( config.orientation == Configuration.ORIENTATION_LANDSCAPE ){
			bLandscape = true;
		}
		return bLandscape;
	}

	// メッセージＢｏｘ
	public static void MsgBox(Context context, String strMsg) {
		// With a null context nothing is shown and no error is raised.
		if (context != null) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(context);
			dlg.setTitle(R.string.app_name);
			dlg.setMessage(strMsg);
			// The listener does nothing; pressing OK just lets the dialog close, and setCancelable
			// also allows closing with back.
			dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.setCancelable(true);
			dlg.create().show();
		}
	}
	
	// ｎｕｌｌ
	public static boolean isNull(String strVal){
		boolean bRet = false;
		if( strVal == null ){
			bRet = true;
		}else if ( strVal.length() == 0 ){
			bRet = true;
		}else if ( strVal.isEmpty() ){
			bRet = true;
		}
		return bRet;
	}

	// 付加文字列を付ける
	public static String getAddString(String strOrg, String strAdd, String strSep) {
		String strNew;

		if (isNull(strOrg)) {
			strNew = strAdd;
		} else {
			strNew = strOrg + strSep + strAdd;
		}
		return strNew;
	}

	// プリファレンス読み込み
	public static void load_preferences(){
		// The suffix is built from the selection currently in PgInfo before any loading, so
		// callers must set iGameSelect and iGameXSelectNo first; game style is read only at the
		// end.
		String load_save_count = PgCommon.getLoadSaveCount(PgInfo.iGameSelect,PgInfo.iGameXSelectNo);
		PgInfo.initSelectData();
		PgInfo.BackColor = prefShared.getInt("BackColor"+load_save_count, PgInfo.BackColor);
		PgInfo.InitCheck = prefShared.getBoolean("InitCheck"+load_save_count, PgInfo.InitCheck);
	    // A card that was never saved defaults to 3 rows by 9 columns, and its cells default to 0
	    // and unmarked.
	    PgInfo.VerticalCount = prefShared.getInt("VerticalCount"+load_save_count, 3);
    	PgInfo.HorizontalCount = prefShared.getInt("HorizontalCount"+load_save_count, 9);
	    // Arrays are always reallocated to the stored size, so a saved 3x9 card restores as a
	    // fresh 3x9 table before the loop fills it.
	    PgInfo.iNoTable = new int[PgInfo.VerticalCount][PgInfo.HorizontalCount];	
	    PgInfo.bOK_NoTable = new boolean[PgInfo.VerticalCount][PgInfo.HorizontalCount];
	    PgInfo.bOk_Line = new boolean[PgInfo.VerticalCount];
	    for( int i=0; i<PgInfo.VerticalCount; i++ ) {
	    	PgInfo.bOk_Line[i] = prefShared.getBoolean("bOk_Line_"+String.valueOf(i)+load_save_count, false);
	    	for( int j=0; j<PgInfo.HorizontalCount; j++ ) {
	    	    // Keys follow name_row_col plus suffix; with selection 1, slot 2, cell (0,4) reads
	    	    // "iNoTable_0_4_1_2".
	    	    PgInfo.iNoTable[i][j] = prefShared.getInt("iNoTable_"+String.valueOf(i)+"_"+String.valueOf(j)+load_save_count, 0);   						
	    	    PgInfo.bOK_NoTable[i][j] = prefShared.getBoolean("bOK_NoTable_"+String.valueOf(i)+"_"+String.valueOf(j)+load_save_count, false);
	    	}
	    }
	    PgInfo.it_FourCorners = new ItemTagEntry[4];
	    for(int i=0; i<PgInfo.it_FourCorners.length; i++ ){
	    	PgInfo.it_FourCorners[i] = new ItemTagEntry();
	    }
	    // ・角にあるアイテムの情報
	    for(int i=0; i<PgInfo.it_FourCorners.length; i++ ){
	    	PgInfo.it_FourCorners[i].Index_V = prefShared.getInt("it_FourCorners_V_"+String.valueOf(i)+load_save_count, 0);   	
	    	PgInfo.it_FourCorners[i].Index_H = prefShared.getInt("it_FourCorners_H_"+String.valueOf(i)+load_save_count, 0);   						    
	    }
	    PgInfo.CreateCardDay = prefShared.getLong("CreateCardDay"+load_save_count, PgInfo.CreateCardDay);
	    PgCommon.load_preferences_GameStyle();
	}
	public static void load_preferences_GameStyle(){
		PgInfo.iTextSizePercent = prefShared.getInt("iTextSizePercent", PgInfo.iTextSizePercent);
		PgInfo.iGameSelect = prefShared.getInt("iGameSelect", PgInfo.iGameSelect);
		PgInfo.iGameXSelectNo = prefShared.getInt("iGameXSelectNo", PgInfo.iGameXSelectNo);
		PgInfo.iGameXCount = prefShared.getInt("iGameXCount", PgInfo.iGameXCount);
		PgInfo.lGameXCreateCardDay = prefShared.getLong("lGameXCreateCardDay", PgInfo.lGameXCreateCardDay);

		PgInfo.SoundEffect = prefShared.getBoolean("SoundEffect", PgInfo.SoundEffect);
		
	}
	
	/**
	 * The listener is not used; this overload just runs the plain save.
	 */
	public static void save_preferences(DialogInterface.OnClickListener listener){
		save_preferences();
	}
	public static void save_preferences(){
		int i,j;
		SharedPreferences.Editor e = prefShared.edit();

		e.putBoolean("SoundEffect", PgInfo.SoundEffect);

		// Save/Loadを識別する文字列を準備
		String load_save_count = PgCommon.getLoadSaveCount(PgInfo.iGameSelect,PgInfo.iGameXSelectNo);
		e.putInt("BackColor"+load_save_count, PgInfo.BackColor);
		e.putBoolean("InitCheck"+load_save_count, PgInfo.InitCheck);
		// geimu
		PgInfo.VerticalCount = 0;
		PgInfo.HorizontalCount = 0;
	    if( PgInfo.iNoTable != null ){
	    	PgInfo.VerticalCount = PgInfo.iNoTable.length;
	    	// Takes the column count from row 0, so a non-null table needs at least one row.
	    	PgInfo.HorizontalCount = PgInfo.iNoTable[0].length;
	    	for( i=0; i<PgInfo.VerticalCount; i++ ) {
    			e.putBoolean("bOk_Line_"+String.valueOf(i)+load_save_count, PgInfo.bOk_Line[i]);
	    		for( j=0; j<PgInfo.HorizontalCount; j++ ) {
	    			e.putInt("iNoTable_"+String.valueOf(i)+"_"+String.valueOf(j)+load_save_count, PgInfo.iNoTable[i][j]);
		    		e.putBoolean("bOK_NoTable_"+String.valueOf(i)+"_"+String.valueOf(j)+load_save_count, PgInfo.bOK_NoTable[i][j]);
	    		}
	    	}
	    }
		e.putInt("VerticalCount"+load_save_count, PgInfo.VerticalCount);
		e.putInt("HorizontalCount"+load_save_count, PgInfo.HorizontalCount);
	    // ・角にあるアイテムの情報
		for( i=0; i<PgInfo.it_FourCorners.length; i++ ){
			e.putInt("it_FourCorners_V_"+String.valueOf(i)+load_save_count, PgInfo.it_FourCorners[i].Index_V);   	
			e.putInt("it_FourCorners_H_"+String.valueOf(i)+load_save_count, PgInfo.it_FourCorners[i].Index_H);   						    
	    }
		e.putLong("CreateCardDay"+load_save_count, PgInfo.CreateCardDay);
		e.putInt("iTextSizePercent", PgInfo.iTextSizePercent);
		e.putInt("iGameSelect", PgInfo.iGameSelect);
		e.putInt("iGameXSelectNo", PgInfo.iGameXSelectNo);
		e.putInt("iGameXCount", PgInfo.iGameXCount);
		e.putLong("lGameXCreateCardDay", PgInfo.lGameXCreateCardDay);


	    // commit writes synchronously and everything above becomes visible together.
	    e.commit();
	}
	/**
	 * Writes only the settings that have no per-card suffix, leaving all card data untouched.
	 */
	public static void save_preferences_GameStyle(){
		SharedPreferences.Editor e = prefShared.edit();

		e.putBoolean("SoundEffect", PgInfo.SoundEffect);
		
		e.putInt("iTextSizePercent", PgInfo.iTextSizePercent);
		e.putInt("iGameSelect", PgInfo.iGameSelect);
		e.putInt("iGameXSelectNo", PgInfo.iGameXSelectNo);
		e.putInt("iGameXCount", PgInfo.iGameXCount);	
		e.putLong("lGameXCreateCardDay", PgInfo.lGameXCreateCardDay);
	    e.commit();
	}
	/**
	 * Removes the stored cards for selection 1, slots 0 through 19, plus the unsuffixed game-style
	 * keys; SoundEffect and the unsuffixed card keys used by other selections are kept.
	 */
	public static void save_preferences_initAllCards(){
		SharedPreferences.Editor e = prefShared.edit();
		int i, j;
		// カードの初期化
		{
		// 全カードの初期データを作成	    	
			for( int k=0; k < 20; k++ ){
				String load_save_count = PgCommon.getLoadSaveCount(1,k);
				e.remove("BackColor"+load_save_count);
				e.remove("InitCheck"+load_save_count);
				// geimu
				PgInfo.VerticalCount = 0;
				PgInfo.HorizontalCount = 0;
			    if( PgInfo.iNoTable != null ){
			    	PgInfo.VerticalCount = PgInfo.iNoTable.length;
			    	PgInfo.HorizontalCount = PgInfo.iNoTable[0].length;
			    	for( i=0; i<PgInfo.VerticalCount; i++ ) {
		    			e.remove("bOk_Line_"+String.valueOf(i)+load_save_count);
			    		for( j=0; j<PgInfo.HorizontalCount; j++ ) {
			    			e.remove("iNoTable_"+String.valueOf(i)+"_"+String.valueOf(j)+load_save_count);
				    		e.remove("bOK_NoTable_"+String.valueOf(i)+"_"+String.valueOf(j)+load_save_count);
			    		}
			    	}
			    }
				e.remove("VerticalCount"+load_save_count);
				e.remove("HorizontalCount"+load_save_count);
			    // ・角にあるアイテムの情報
				for( i=0; i<PgInfo.it_FourCorners.length; i++ ){
					e.remove("it_FourCorners_V_"+String.valueOf(i)+load_save_count);   	
					e.remove("it_FourCorners_H_"+String.valueOf(i)+load_save_count);   						    
			    }
				e.remove("CreateCardDay"+load_save_count);
			}
		}
		e.remove("iTextSizePercent");
		e.remove("iGameSelect");
		e.remove("iGameXSelectNo");
		e.remove("iGameXCount");
		e.remove("lGameXCreateCardDay");
	    e.commit();
	}
	
	
	
	// Save/Loadを識別する文字列を準備
	static String getLoadSaveCount(int iGameSelect, int iGameXSelectNo){
		String load_save_count = "";	
	    switch(iGameSelect) {
	    case 1:
		    load_save_count = "_"+String.valueOf(iGameSelect)+"_"+String.valueOf(iGameXSelectNo);
	    	break;
	    }
	    return load_save_count;
	}

	/**
	 * Styles the ad library's startup message: a gray title with white text, black message and
	 * checkbox with white text, and a white checkbox frame, the frames sized with
	 * convertDpToPx(context, 1); the positive button goes on the right and the neutral one is
	 * hidden.
	 */
	static void setAdMessage(Activity activity, Context context, nsdev_AdCommon.NSDEV_STD_INFO std_info, NSDEV_adViewStdActivity _AdActivity){
		nsdev_AdCommon.NSDEV_STARTUP_MESSAGE_INFO startup_message_info = std_info.startupMessageInfo;
	    _AdActivity.setStartupMsgPositiveRight(true);
	    startup_message_info.startupMessageDispInfo_Title.bSetBackColor = true;
	    startup_message_info.startupMessageDispInfo_Title.iBackColor = Nsdev_stdCommon.NSDResource.getColor(context, R.color.gray);
	    startup_message_info.startupMessageDispInfo_Title.bSetTextColor = true;
	    startup_message_info.startupMessageDispInfo_Title.iTextColor = Nsdev_stdCommon.NSDResource.getColor(context, R.color.white);	
	    startup_message_info.startupMessageDispInfo_Title.iFrameSize = Nsdev_stdCommon.NSDResource.convertDpToPx(context, 1);
	    startup_message_info.startupMessageDispInfo_Message.bSetBackColor = true;
	    startup_message_info.startupMessageDispInfo_Message.iBackColor = Nsdev_stdCommon.NSDResource.getColor(context, R.color.black);
	    startup_message_info.startupMessageDispInfo_Message.bSetTextColor = true;
	    startup_message_info.startupMessageDispInfo_Message.iTextColor = Nsdev_stdCommon.NSDResource.getColor(context, R.color.white);
	    startup_message_info.startupMessageDispInfo_Message.iFrameSize = Nsdev_stdCommon.NSDResource.convertDpToPx(context, 1);
	    startup_message_info.startupMessageDispInfo_CheckboxFrame.bSetBackColor = true;
	    startup_message_info.startupMessageDispInfo_CheckboxFrame.iBackColor = Nsdev_stdCommon.NSDResource.getColor(context, R.color.white);
	    startup_message_info.startupMessageDispInfo_CheckboxFrame.iFrameSize = Nsdev_stdCommon.NSDResource.convertDpToPx(context, 1);
	    startup_message_info.startupMessageDispInfo_Checkbox.bSetBackColor = true;
	    startup_message_info.startupMessageDispInfo_Checkbox.iBackColor = Nsdev_stdCommon.NSDResource.getColor(context, R.color.black);
	    startup_message_info.startupMessageDispInfo_Checkbox.bSetTextColor = true;
	    startup_message_info.startupMessageDispInfo_Checkbox.iTextColor = Nsdev_stdCommon.NSDResource.getColor(context, R.color.white);
	    startup_message_info.button[startup_message_info.button_PositiveNo].Interface_State 
	    =	new nsdev_AdCommon.NSDEV_STARTUP_MESSAGE_BUTTON_INFO.Interface_State() {
					@Override
					public void click(nsdev_AdCommon.NSDEV_STARTUP_MESSAGE_BUTTON_INFO info) {
					    // Uses the activity and context stored in the ad activity at click time,
					    // not the arguments passed to setAdMessage.
					    PgCommonMenu.show_AdHidden(_AdActivity._activity_info.activity,_AdActivity._activity_info.context);
					}
				};
	    startup_message_info.button[startup_message_info.button_NeutralNo].bVisibled = false;
	}

	// Menu
    static class NSDevMenuIDInfo {
        static final int Style_Main_End = 0;				// メインメニュー終了
        static final int Style_Main_Ret = 1;				// メインメニュー戻る
        static final int Style_Sub_Ret  = 2;				// サブメニュー戻る
    }
	/**
	 * Always registers the shared help, apps, friends, update, review, privacy and version item
	 * IDs; an unknown style sets neither the end nor the return ID.
	 */
	static public void setMenuId(nsdev_AdCommon.NSDEV_STD_INFO std_info, int i_MenuStyle){
        std_info._menu_help_ID = R.id.menu_help;
        std_info._menu_all_apps_ID = R.id.menu_all_apps;
        std_info._menu_friends_ID = R.id.menu_friends;
        std_info._menu_update_ID = R.id.menu_update;
        std_info._menu_review_ID = R.id.menu_review;
        std_info._menu_PrivacyPolicy_ID = R.id.menu_privacy_policy;
        std_info._menu_verinfo_ID = R.id.menu_verinfo;

		switch(i_MenuStyle){
			case NSDevMenuIDInfo.Style_Main_End:
				std_info._menu_end_ID = R.id.menu_end;
				break;
			case NSDevMenuIDInfo.Style_Main_Ret:
	            std_info._menu_ret_ID = R.id.menu_ret;
                break;
			case NSDevMenuIDInfo.Style_Sub_Ret:
		        std_info._menu_ret_ID = R.id.menu_ret;
                break;
			default:
				break;
		}
			
	}

	/**
	 * Each call appends a new entry, so calling it twice registers the help submenu twice.
	 */
	static public void setHelpMenu(nsdev_AdCommon.NSDEV_STD_INFO std_info, int i_MenuStyle){
	      nsdev_AdCommon.NSDEV_EQUAL_MENU_IFNO equal_menu_ifno = new nsdev_AdCommon.NSDEV_EQUAL_MENU_IFNO();
	      switch(i_MenuStyle){
	      case NSDevMenuIDInfo.Style_Main_End:
	      case NSDevMenuIDInfo.Style_Main_Ret:
	          // Both main styles use the main help list; only Sub_Ret uses the sub list, and an
	          // unknown style leaves the XML ID at its default.
	          equal_menu_ifno._menuXmlFile_ID =  R.menu.equalmenu_help_main_menulist;
	  		break;
	      case NSDevMenuIDInfo.Style_Sub_Ret:
	          equal_menu_ifno._menuXmlFile_ID =  R.menu.equalmenu_help_sub_menulist;
	  		break;
	  	  default:
	  		break;
	  	}
	      equal_menu_ifno._menuItem_ID = R.id.menu_main_help;
	      std_info.equalMenuIfnoArrayList.add(equal_menu_ifno);
	}
	public static void setHelpMenu_onCreateContextMenu_After(MenuInflater inflater, ContextMenu menu, nsdev_AdCommon.NSDEV_STD_INFO std_info){
		// onCreateContextMenuの最後に実行する！
	    if(std_info._bSkipContextMenu){
	        int i;
	        for(i=0;i<std_info.equalMenuIfnoArrayList.size();i++){
	        	nsdev_AdCommon.NSDEV_EQUAL_MENU_IFNO equal_menu_ifno = std_info.equalMenuIfnoArrayList.get(i); 
	            if(equal_menu_ifno._menuItem_ID != 0 && equal_menu_ifno._menuXmlFile_ID != 0){
	                // The item must already exist in the menu, which is why this runs after the
	                // rest of the context menu is built; entries whose item is absent are skipped.
	                MenuItem item = menu.findItem(equal_menu_ifno._menuItem_ID);
	                if(item != null){
	                    // Each registered help list is inflated into the submenu of its matching
	                    // item.
	                    inflater.inflate(equal_menu_ifno._menuXmlFile_ID, item.getSubMenu());
	                }
	            }
	        }
	    }
	}
	/**
	 * Registers a site entry tied to the video menu item, with its added URL taken from the
	 * Help_Movie string resource.
	 */
	public static void setHelpMenu_VideoExplanatory(nsdev_AdCommon.NSDEV_STD_INFO std_info, Context context){
      nsdev_AdCommon.NSDEV_GOOGLE_SITE google_site = new nsdev_AdCommon.NSDEV_GOOGLE_SITE();
      google_site._iSiteStyle = 3;
      google_site._menu_ID = R.id.menu_video_explanatory;
      google_site._google_site_AddUrl = context.getString(R.string.Help_Movie);
      std_info.googleSiteArrayList.add(google_site);
	}
	   
	// ログ
    public static void setLog(String msg, int priority){
        // Shorthand that passes no key or value arrays.
        setLog(msg, priority, null, null);
    }
    public static void setLog(String msg, int priority, String[] array_key, Object[] array_value){
    }
}
