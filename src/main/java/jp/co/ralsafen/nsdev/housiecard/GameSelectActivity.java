/*
 * Start screen that chooses between game 0 and game 1 and launches MainActivity for the chosen
 * game. A tap stores the choice in the shared PgCommon.PgInfo, saves the game style and starts the
 * next activity for a result. When game 1 has no entry count yet (below 2), CreateCountActivity is
 * shown first. The bGameSelect flag blocks a second launch until onActivityResult clears it, and
 * that handler reloads the preferences so it sees what the child screen saved. A successful count
 * screen chains straight into MainActivity for game 1.
 */
package jp.co.ralsafen.nsdev.housiecard;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon;

public class GameSelectActivity extends NSDEV_adViewStdActivity {

	/**
	 * True from a launch until its result returns; while it is set, taps still update and save the
	 * choice but start nothing.
	 */
	private boolean bGameSelect = false;

	private Nsdev_stdCommon.NSDView.PushViewButton Btn_1;
	private Nsdev_stdCommon.NSDView.PushViewButton Btn_2;
	private Nsdev_stdCommon.NSDView.PushTextView tv_title_1;
	private Nsdev_stdCommon.NSDView.PushTextView tv_title_2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.game_select);

		setAdActivityID(1);

		PgCommonAd.argAdInfo adInfo = new PgCommonAd.argAdInfo(this, this, this);
		// Main screen settings: bMain is true, there is no medium rectangle flag, and the
		// three-argument constructor is used without getMainInfo().
		adInfo.bMain = true;
		adInfo.bDEBUG = BuildConfig.bDEBUG;
		adInfo.bDEBUG_releaseId = BuildConfig.bDEBUG;
		adInfo.iLinearLayoutID = R.id.lladViewMain;
		new PgCommonAd().setAdInfo(adInfo);

		setAdMenuID( R.menu.menu );
		PgCommon.setMenuId( _nsdev_std_info, PgCommon.NSDevMenuIDInfo.Style_Main_End );
		PgCommon.setHelpMenu( _nsdev_std_info, PgCommon.NSDevMenuIDInfo.Style_Main_End );
		_nsdev_std_info.tv_appname_ID = R.id.tv_appname;
		_nsdev_std_info._app_name_string_ID = R.string.app_name;
		_nsdev_std_info._copyright_string_ID = R.string.copyright;
		_nsdev_std_info._btn_menu_ID = R.id.btn_menu;
		_nsdev_std_info._helpActivity = HelpActivity.class;
		PgCommon.setHelpMenu_VideoExplanatory( _nsdev_std_info, this );

		PgCommon.setAdMessage( this, this, _nsdev_std_info, this );

		//---------------------------------------
		//スーパークラス呼出
		//---------------------------------------
		super.onCreate(savedInstanceState);

		//---------------------------------------
		//設定情報の読み込み
		//---------------------------------------
		PgCommon.prefShared = getSharedPreferences(getString(R.string.Preferences), MODE_PRIVATE);
		PgCommon.load_preferences_GameStyle();

		//---------------------------------------
		//音量ボタンでメディア音量を調整できるようにする
		//---------------------------------------
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//---------------------------------------
		//画面表示初期化
		//---------------------------------------
		initView();
	}


	///////////////////////////////////////////////////////////////////
	//プライベートなイベントハンドラ
	///////////////////////////////////////////////////////////////////

	private void initView() {
		// Each button and its title share one id case in GameSelectOnClick, so tapping either one
		// starts the same game.
		Btn_1 = findViewById(R.id.Btn_1);
		Btn_2 = findViewById(R.id.Btn_2);
		tv_title_1 = findViewById(R.id.tv_title_1);
		tv_title_2 = findViewById(R.id.tv_title_2);

		//ボタンとタイトルを互いに連動して押下表示させる
		Btn_1.PushView( tv_title_1 );
		Btn_2.PushView( tv_title_2 );
		tv_title_1.PushView( Btn_1 );
		tv_title_2.PushView( Btn_2 );
	}

	/**
	 * Request codes: 1 is game 0, 2 is game 1 with a count already set, 3 is the count screen
	 * first. A non-zero iCountScreen sends the launch to CreateCountActivity.
	 */
	public void GameSelectOnClick(View v) {

		int iCountScreen = 0;
		int requestCode = 0;

		//---------------------------------------
		//ボタン種別による処理
		//---------------------------------------
		switch (v.getId()) {
			case R.id.Btn_1:
			case R.id.tv_title_1:
				PgCommon.PgInfo.iGameSelect = 0;
				requestCode = 1;
				iCountScreen= 0;
				break;
			case R.id.Btn_2:
			case R.id.tv_title_2:
				// Trace: with a count of 0, request code 3 opens the count screen and iGameSelect
				// stays unchanged until that screen returns RESULT_OK. Once a count such as 5 is
				// saved, the next tap goes straight to request code 2.
				if ( PgCommon.PgInfo.iGameXCount < 2 ) {
					requestCode = 3;
					iCountScreen= 1;
				} else {
					PgCommon.PgInfo.iGameSelect = 1;
					requestCode = 2;
					iCountScreen = 0;
				}
				break;
			default:
				break;
		}
		//保存する
		PgCommon.save_preferences_GameStyle();

		//二重起動防止
		if ( bGameSelect ) {
			return;
		}
		bGameSelect = true;
		Intent intent;
		if ( iCountScreen != 0 ) {
			intent = new Intent(this, CreateCountActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivityForResult(intent, requestCode );
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();

	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		//---------------------------------------
		//処理終了・破棄
		//---------------------------------------

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared first, so a result of any kind, including RESULT_CANCELED, lets the next tap
		// launch again.
		bGameSelect = false;
		// Reloads the preferences so PgInfo picks up what the child screen saved, such as the
		// count from CreateCountActivity.
		PgCommon.load_preferences_GameStyle();

		switch( resultCode) {
			case RESULT_OK:
				switch( requestCode ) {
					// Only request code 3 with RESULT_OK chains on. It selects game 1, saves, sets
					// the guard again and starts MainActivity with request code 2, whose result
					// later falls through to the default branch.
					case 3:
						PgCommon.PgInfo.iGameSelect = 1;
						PgCommon.save_preferences_GameStyle();
						bGameSelect = true;
						startActivityForResult(new Intent(this, MainActivity.class ), 2 );
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

    //////////////////////////////////////////////////////////
    //コンテキストメニューハンドラ
    //////////////////////////////////////////////////////////
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		PgCommonMenu.setMenu(this,menu);
	}

	//メニューハンドラ
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		PgCommonMenu.setMenu(this,menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		//一部共通処理
		PgCommonMenu.onOptionsItemSelected(this, this, item);

		return super.onOptionsItemSelected(item);

    }

}
