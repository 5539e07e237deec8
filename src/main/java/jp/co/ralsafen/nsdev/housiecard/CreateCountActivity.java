/*
 * Lets the user pick how many entries game 1 uses, seeding a NumberPicker from the shared
 * PgCommon.PgInfo loaded from SharedPreferences. Each scroll writes the new value straight into
 * PgInfo.iGameXCount without saving it. Only the create button reloads the preferences, stores the
 * picker value, zeroes lGameXCreateCardDay and saves. The picker value survives rotation through
 * the instance-state bundle under the key iCount. GameSelectActivity opens this screen with
 * request code 3 and goes on to game 1 when the result is RESULT_OK.
 */
package jp.co.ralsafen.nsdev.housiecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;

/**
 * Screen for choosing the entry count (2 to 20) before game 1. It returns RESULT_OK after saving
 * the count, and RESULT_CANCELED on cancel.
 */
public class CreateCountActivity extends NSDEV_adViewStdActivity {

	NumberPicker numberPicker_Count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.create_count);

		// The screens here pass different activity numbers: 1 for game select, 3 here and 4 for
		// help.
		setAdActivityID(3);

		PgCommonAd.argAdInfo adInfo = new PgCommonAd.argAdInfo(this, this, this, PgCommonAd.getMainInfo());
		adInfo.bMain = false;
		adInfo.bDEBUG = BuildConfig.bDEBUG;
		adInfo.bDEBUG_releaseId = BuildConfig.bDEBUG;
		adInfo.iLinearLayoutID = R.id.lladView1;
		adInfo.bMEDIUM_RECTANGLE = true;
		new PgCommonAd().setAdInfo(adInfo);

		setAdMenuID( R.menu.menu_sub_return );
		PgCommon.setMenuId( _nsdev_std_info, PgCommon.NSDevMenuIDInfo.Style_Sub_Ret );
		PgCommon.setHelpMenu( _nsdev_std_info, PgCommon.NSDevMenuIDInfo.Style_Sub_Ret );
		_nsdev_std_info.tv_appname_ID = R.id.tv_appname;
		_nsdev_std_info._app_name_string_ID = R.string.app_name;
		_nsdev_std_info._copyright_string_ID = R.string.copyright;
		_nsdev_std_info._btn_menu_ID = R.id.btn_menu;
		_nsdev_std_info._helpActivity = HelpActivity.class;
		PgCommon.setHelpMenu_VideoExplanatory( _nsdev_std_info, this );

		//---------------------------------------
		//スーパークラス呼出
		//---------------------------------------
		super.onCreate(savedInstanceState);

		//---------------------------------------
		//設定情報の読み込み
		//---------------------------------------

		PgCommon.prefShared = getSharedPreferences(getString(R.string.Preferences), MODE_PRIVATE);
		// Loads the saved game style into PgInfo before initView, which seeds the picker from
		// iGameXCount.
		PgCommon.load_preferences_GameStyle();

		//---------------------------------------
		//画面表示初期化
		//---------------------------------------
		initView();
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
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles clicks by view id; an id other than cancel or create sets no result but still
	 * reaches finishActivity() at the end.
	 */
	public void ButtonOnClick(View v) {
		Intent intent = new Intent();

		//---------------------------------------
		//ボタン種別による処理
		//---------------------------------------
		switch (v.getId()) {
			// Values the change listener already wrote into PgInfo are not saved on this path;
			// GameSelectActivity reloads the preferences on every result.
			case R.id.btn_cancel:
				// GameSelectActivity takes no action for any code other than RESULT_OK.
				setResult( RESULT_CANCELED, intent );
				break;
			// The count is read from the picker after the reload, so the picker's value is what
			// gets saved. It is read from the picker, not from PgInfo, because a value set in
			// onRestoreInstanceState does not pass through the change listener.
			case R.id.btn_create:
				//---------------------------------------
				//選択したエントリ数を設定／保存して、終了
				//---------------------------------------
				//最新保存値を読込
				PgCommon.load_preferences_GameStyle();

				//選択値を保存する
				PgCommon.PgInfo.iGameXCount = numberPicker_Count.getValue();

				//変更の日付を０に
				PgCommon.PgInfo.lGameXCreateCardDay = 0L;


				//保存する
				PgCommon.save_preferences_GameStyle();

				//終了
				setResult( RESULT_OK, intent );
				break;
		}

		//---------------------------------------
		//画面を終了させる
		//---------------------------------------
		finishActivity();
	}

	////////////////////////////////////////////////////
	// プライベートなメソッド
	////////////////////////////////////////////////////
	private void initView( ) {

		//---------------------------------------
		//NumberPicker にリスナーセット
		//---------------------------------------
		//View取得
		numberPicker_Count = findViewById(R.id.numberPicker_Count);

		// 最大値
		numberPicker_Count.setMaxValue(20);
		// 最小値
		numberPicker_Count.setMinValue(2);

		// 循環するかの設定
		numberPicker_Count.setWrapSelectorWheel(false);

		// Trace: a saved count of 0 becomes 2 both here and in PgInfo. A saved 25 stays in PgInfo,
		// but the picker, with wrapping off, shows its maximum of 20.
		if ( PgCommon.PgInfo.iGameXCount < 2 ) {
			PgCommon.PgInfo.iGameXCount = 2;
		}
		numberPicker_Count.setValue( PgCommon.PgInfo.iGameXCount );
		setNumberValueChange( numberPicker_Count );
	}

	//------------------------------------------------------------------------
	// NumberPickerの値を変えた時に呼び出される
	// @param valuePicker ナンバーピッカー
	private void setNumberValueChange(NumberPicker valuePicker) {

		// The listener changes only the in-memory shared count; nothing is saved until the create
		// button is pressed.
		valuePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			// 値を変えた時に呼び出される
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				PgCommon.PgInfo.iGameXCount = newVal;
			}

		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//---------------------------------------------------------
		//回転した時に値を保存
		//---------------------------------------------------------
		outState.putInt( "iCount", numberPicker_Count.getValue() );
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		//---------------------------------------------------------
		//回転時に保存した値を NumberPicker に設定
		//---------------------------------------------------------
		int r = 0;

		try { r = savedInstanceState.getInt("iCount"); } catch ( Exception ex ) {}

		// If the key is missing, getInt gives 0, which the picker clamps to its minimum of 2.
		// setValue does not call the change listener, so PgInfo.iGameXCount is not updated here.
		numberPicker_Count.setValue( r );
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
