package jp.co.ralsafen.nsdev.housiecard;

import android.app.Activity;
import android.content.Context;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.nsdev_AdCommon;

/**
 * Hands each screen's ad settings to the ad library. The main screen's settings are kept, so the
 * sub screens can start from them.
 */
public class PgCommonAd {

	private static argAdInfo mainInfo = null;

	// 画面ごとの広告設定
	public static class argAdInfo extends nsdev_AdCommon.NSDEV_AD_INFO {
		final NSDEV_adViewStdActivity adActivity;

		public argAdInfo(Activity activity, Context context, NSDEV_adViewStdActivity adActivity) {
			this.adActivity = adActivity;
		}

		// A sub screen takes the main screen's debug settings. Without a main screen it keeps the
		// defaults.
		public argAdInfo(Activity activity, Context context, NSDEV_adViewStdActivity adActivity, argAdInfo main) {
			this(activity, context, adActivity);
			if (main != null) {
				bDEBUG = main.bDEBUG;
				bDEBUG_releaseId = main.bDEBUG_releaseId;
			}
		}
	}

	public static argAdInfo getMainInfo() {
		return mainInfo;
	}

	public void setAdInfo(argAdInfo adInfo) {
		if (adInfo.bMain) {
			mainInfo = adInfo;
		}
		adInfo.adActivity._nsdev_ad_info = adInfo;
	}
}
