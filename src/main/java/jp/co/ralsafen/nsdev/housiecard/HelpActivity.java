/*
 * Help screen that only sets up its layout, an ad area and the menu button before handing over to
 * the base activity; it has no handlers of its own.
 */
package jp.co.ralsafen.nsdev.housiecard;

import android.os.Bundle;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;

public class HelpActivity extends NSDEV_adViewStdActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.help);

		setAdActivityID(4);

		PgCommonAd.argAdInfo adInfo = new PgCommonAd.argAdInfo(this, this, this, PgCommonAd.getMainInfo());
		adInfo.bMain = false;
		adInfo.bDEBUG = BuildConfig.bDEBUG;
		adInfo.bDEBUG_releaseId = BuildConfig.bDEBUG;
		adInfo.iLinearLayoutID = R.id.lladViewHelp;
		adInfo.bMEDIUM_RECTANGLE = true;
		new PgCommonAd().setAdInfo(adInfo);

		_nsdev_std_info._btn_menu_ID = R.id.btn_menu;
		menuAdClickEnd(true);

		//---------------------------------------
		//スーパークラス呼出
		//---------------------------------------
		super.onCreate(savedInstanceState);

	}
}
