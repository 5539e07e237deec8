/*
 * Shows one housie ticket of 3 rows by 9 columns holding 15 numbers from 1 to 90, lets the player
 * mark numbers by tapping cells, and announces line, two-line, full-house and four-corner wins
 * with an image and, when enabled, a sound. createCard builds a ticket by picking five-column row
 * patterns from SourceNoList, filling them from shuffled per-column pools in NoLists, and sorting
 * each column; the result lives in the shared PgCommon.PgInfo state, which setCard draws and
 * PgCommon's preference methods persist. A single Handler runnable either hides the win image
 * after a delay or closes the text-size panel after five idle seconds, and bChangeTextSize blocks
 * card taps and paging while that panel is open. In multi-card mode a page bar switches between
 * iGameXCount stored cards, and new tickets are allowed only when no creation time is stored or
 * 900 minutes have passed since it.
 */
package jp.co.ralsafen.nsdev.housiecard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.NSDEV_adViewStdActivity;
import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon;

public class MainActivity extends NSDEV_adViewStdActivity {
	/**
	 * Every 9-bit value with exactly five bits set (126 of them), built once by CreateSourceList;
	 * each is one row pattern, with bit 8 as the leftmost column.
	 */
	ArrayList<Integer> SourceNoList = new ArrayList<Integer>();	// 5個の数字からなる2進数値のリスト

	/**
	 * Shuffled working copy of SourceNoList; createCard takes row patterns from its front and
	 * removes them.
	 */
	ArrayList<Integer> NoList = new ArrayList<Integer>();		//抽選用配列(バラの用紙上の並べ方を作るため)
	/**
	 * Nine low bits set (511) once onCreate has built it; a union of row patterns equal to this
	 * fills every column.
	 */
	int iAllBitOn = 0;

	/**
	 * Nine shuffled number pools, one per column; createCard consumes each from index 0.
	 */
	Nsdev_ListInfo[] NoLists;	//縦列ごとの数字リスト

	/**
	 * Three players indexed by the sound ID chosen in onClickNo: 0 hit sound, 1 cancel, 2 win.
	 */
	private MediaPlayer[] mPlayer = null;

	private ImageView btn_close;
	private Button btn_plus;
	private Button btn_minus;

	private View view_item_seekbar;

	private LinearLayout ll_line_ad;

	private LinearLayout ll_lineitem;

	private NSDevTextView tv_sizecheck;
	/**
	 * Last measured size of tv_sizecheck; its layout listener refits the cell font only when this
	 * changes.
	 */
	private int itv_sizecheck_Width = 0;
	private int itv_sizecheck_Height = 0;

	private LinearLayout ll_page;
	private ImageButton btn_before;
	private ImageButton btn_next;
	private Nsdev_stdCommon.NSDView.PushTextView tv_page;
	private LinearLayout lladView1;

	LinearLayout[] ll_line;
	
	/**
	 * Image and text view IDs for the 27 cells in row-major order, so cell (row, column) is index
	 * row * 9 + column, matching the IndexNo that setCard tags.
	 */
	private int[] NoID;
	private int[] TextNoID;
	/**
	 * Stay -1 until onWindowFocusChanged records tv_no01's size; checkNoFontSize(1) does nothing
	 * before then.
	 */
	int iNo_Width = -1;
	int iNo_Height = -1;
	
	ImageView iv_inform = null;

	/**
	 * 0 means the last tap gave no win; onClickNo resets it on every tap and the timer uses it to
	 * choose how long the image stays.
	 */
	int iBingoState = 0;//[1:ライン完成 2:2ライン完成 3:フルハウス完成 4:4コーナー完成]

	/**
	 * Set only by isCreateCardTime and read by setMsg_NotCreateCard, so the message must follow a
	 * check.
	 */
	long createCard_minutes = 0;//カード生成からの経過時間(分)

	/**
	 * Poll period in milliseconds while a win image is shown.
	 */
	private long updatetime = 100; // 経過時間を更新する間隔

	private TextView tv_appname = null;

	/**
	 * Runs mUpdateTimeTask on the main thread; onDestroy removes pending posts and nulls it.
	 */
	Handler mHandler =new Handler(Looper.getMainLooper());
	/**
	 * Time the current win image appeared; mUpdateTimeTask measures the display duration from it.
	 */
	private long lng_startTime = 0;//ライン,フルハウスの画像表示開始時間

    private boolean bChangeTextSize = false;//テキストサイズ変更中チェック用
    private long lng_ChangeTextSizestartTime = 0;//テキストサイズ変更時の開始時間(他の操作不可になるので、誤ってテキストサイズ編集画面のままにならないように)

    private TextView tv_title_1;
	private TextView tv_data_1;
	private SeekBar sb_value;

	/**
	 * Assigns the ad and menu settings of the base activity before super.onCreate, then builds the
	 * bit mask and row patterns before any card is drawn. The preference loads precede every read
	 * of PgCommon.PgInfo here, such as iGameSelect.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main);

        PgCommon.prefShared = this.getSharedPreferences(getString(R.string.Preferences), Context.MODE_PRIVATE);
        
        PgCommon.load_preferences_GameStyle();
        PgCommon.load_preferences();

        //AD
        setAdActivityID(2);

        PgCommonAd.argAdInfo adinfo = new PgCommonAd.argAdInfo(this, this, this, PgCommonAd.getMainInfo());

        adinfo.bMain = false;
        adinfo.bDEBUG = BuildConfig.bDEBUG;
        adinfo.bDEBUG_releaseId = BuildConfig.bDEBUG;
        adinfo.iLinearLayoutID = R.id.lladView1;
        adinfo.iLLViewLPStyle = 1;
        adinfo.iLLViewLPWidth = LinearLayout.LayoutParams.WRAP_CONTENT;

        if (PgCommon.PgInfo.iGameSelect == 1) {
            adinfo.bHorizontalRatio = true;
        }

        //作成
        PgCommonAd cAD = new PgCommonAd();
        //初期化
        cAD.setAdInfo(adinfo);

		//************************AD*****************************
		//メニューの設定
		setAdMenuID(R.menu.menu_sub);

		PgCommon.setMenuId(_nsdev_std_info, PgCommon.NSDevMenuIDInfo.Style_Sub_Ret);

		PgCommon.setHelpMenu(_nsdev_std_info, PgCommon.NSDevMenuIDInfo.Style_Sub_Ret);

		//ヘッダー上表示されるアプリ名のID指定
		_nsdev_std_info.tv_appname_ID = R.id.tv_appname;

		//アプリ名,著作権のIDを指定
		_nsdev_std_info._app_name_string_ID = R.string.app_name;
		_nsdev_std_info._copyright_string_ID = R.string.copyright;

		//ヘッダー上のメニューボタンにID指定
		_nsdev_std_info._btn_menu_ID = R.id.btn_menu;

		//ヘルプの実行クラスを指定
		_nsdev_std_info._helpActivity = HelpActivity.class;

		//動画操作説明入力
		PgCommon.setHelpMenu_VideoExplanatory(_nsdev_std_info, this);
		//************************AD*****************************

        super.onCreate(savedInstanceState);

        // ボリューム調整キーの変更
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//カード全ライン完成用の値を作成
		iAllBitOn = 0;
		// Shifting left before each OR adds one more low bit per pass: 1, 3, 7, and so on up to
		// 511 after nine passes.
		for(int i=0;i<9;i++){
			if(i!=0){
				iAllBitOn = iAllBitOn << 1;
			}
			iAllBitOn = iAllBitOn | 0x01;
		}

		// Must run before createCard, whose createNoList copies SourceNoList.
		CreateSourceList();

		mPlayer = new MediaPlayer[3];

		iv_inform = findViewById(R.id.iv_inform);
		iv_inform.setVisibility(View.GONE);

		ll_line = new LinearLayout[3];
		ll_line[0] = findViewById(R.id.ll_line1);
		ll_line[1] = findViewById(R.id.ll_line2);
		ll_line[2] = findViewById(R.id.ll_line3);

		// TextNoID must be filled before setTextViewSizeCheck and setInitView, which resize the
		// cell text through it.
		setImageViewIDNo();

		// Prepares tv_sizecheck before setInitView, whose setInitSeekBar calls setTextSize and so
		// reads tv_sizecheck.
		setTextViewSizeCheck();

		setInitView();

		// Draws the stored card or creates a new one; in multi-card mode it also writes the page
		// label.
		setChangeCard();
    }

	/**
	 * Looks up the ad strip, page bar and text-size panel; the page bar is hidden in single-card
	 * mode (iGameSelect 0), otherwise its arrows are tinted white and the page label opens a
	 * picker of card numbers.
	 */
	private void setInitView() {
		ll_line_ad = findViewById(R.id.ll_line_ad);

		// Runs on every layout pass and is never removed. Once the strip has a nonzero height, it
		// is pinned to 50dp; it is set only when it differs, so the layout settles.
		ll_line_ad.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout(){
					if(ll_line_ad.getHeight()!=0){
						int result = Nsdev_stdCommon.NSDResource.convertDpToPx(_activity_info.context, 50);
						LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) ll_line_ad.getLayoutParams();
						if(rp.height != result){
							rp.height = result;
							ll_line_ad.setLayoutParams(rp);
						}
					}
				}
			}
		);

		ll_page = findViewById(R.id.ll_page);

		btn_before = findViewById(R.id.btn_before);
		btn_next = findViewById(R.id.btn_next);
		tv_page = findViewById(R.id.tv_page);
		if(PgCommon.PgInfo.iGameSelect == 0){
			ll_page.setVisibility(View.GONE);
		}else {
			int color = Nsdev_stdCommon.NSDResource.getColor(MainActivity.this,R.color.white);
			btn_before.setColorFilter(color);
			btn_next.setColorFilter(color);

			//カード選択
			tv_page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bChangeTextSize){
						//他の操作不可
						//・誤ってテキストサイズ編集画面のままとならないようにするため
					}else{
						// Entries are 1-based labels, while the chosen position which is 0-based
						// and becomes iGameXSelectNo directly.
						String[] items = new String[PgCommon.PgInfo.iGameXCount];
						for (int i = 0; i < items.length; i++) {
							items[i] = String.valueOf(i + 1);
						}

						new AlertDialog.Builder(_activity_info.context)
							.setSingleChoiceItems(items, PgCommon.PgInfo.iGameXSelectNo, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// setNewCard saves this index and reloads state before drawing
									// the chosen card.
									PgCommon.PgInfo.iGameXSelectNo = which;

									//カード切り替え
									setNewCard();
									//選択ダイアログを閉じる
									dialog.cancel();
								}
							})
							.show();
					}
				}
			});
		}

		lladView1 = findViewById(R.id.lladView1);

		view_item_seekbar = findViewById(R.id.item_seekbar);
		setInitSeekBar();
    }

	/**
	 * The seek bar's 0 to 70 range maps to 30% to 100% text size by adding 30, e.g. progress 45
	 * gives 75%. The plus and minus buttons only move the bar one step; its change listener then
	 * stores the percent and calls setTextSize.
	 */
	private void setInitSeekBar() {
		tv_title_1 = view_item_seekbar.findViewById(R.id.tv_title_1);
		tv_data_1 = view_item_seekbar.findViewById(R.id.tv_data_1);
		btn_close = view_item_seekbar.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTextSize();
			}
		});

		btn_plus = view_item_seekbar.findViewById(R.id.btn_plus);
		btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps up only below 100%, i.e. while progress is below 70.
				if(PgCommon.PgInfo.iTextSizePercent<100){
					sb_value.setProgress(sb_value.getProgress()+1);
				}
			}
		});
		btn_minus = view_item_seekbar.findViewById(R.id.btn_minus);
		btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps down only above 30%, i.e. while progress is above 0.
				if((PgCommon.PgInfo.iTextSizePercent-30)>0){
					sb_value.setProgress(sb_value.getProgress()-1);
				}
			}
		});

		sb_value = view_item_seekbar.findViewById(R.id.sb_value);
		sb_value.setMax(70);
		// Starts from the stored percent, e.g. 60% becomes progress 30.
		sb_value.setProgress(PgCommon.PgInfo.iTextSizePercent-30);
		sb_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// テキストサイズ(30%～100%)を更新する
				PgCommon.PgInfo.iTextSizePercent = progress + 30;
				setTextSize();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				setTextSize();
			}
		});

		sb_value.setThumb(ContextCompat.getDrawable(MainActivity.this, R.drawable.custom_seekbar_thumb_white));

		// The panel starts hidden; setTextSize here applies the stored size to the cells once.
		view_item_seekbar.setVisibility(View.GONE);
		setTextSize();
	}

	/**
	 * Disables plus at 100% and minus at 30%; any value between leaves both enabled.
	 */
	private void setPlusMinusEnabled() {
		boolean blnPlus = true;
		boolean blnMinus = true;
		switch (PgCommon.PgInfo.iTextSizePercent) {
			case 30:
				blnMinus = false;
				break;
			case 100:
				blnPlus = false;
				break;
		}

		btn_plus.setEnabled(blnPlus);
		btn_minus.setEnabled(blnMinus);
	}

	/**
	 * Shows the percent, scales tv_sizecheck and copies its pixel size to all cells, then
	 * refreshes the buttons. Resetting lng_ChangeTextSizestartTime restarts the five-second idle
	 * close in mUpdateTimeTask, so each adjustment keeps the panel open. The game-style
	 * preferences are saved on every change.
	 */
	private void setTextSize() {
		String strData = PgCommon.PgInfo.iTextSizePercent+"%";
		tv_data_1.setText(strData);

		tv_sizecheck.setTextSizePercent(PgCommon.PgInfo.iTextSizePercent);
		checkNoFontSize(0);

		setPlusMinusEnabled();

		lng_ChangeTextSizestartTime = System.currentTimeMillis();

		PgCommon.save_preferences_GameStyle();
	}

	/**
	 * Undoes what the text-size menu item hid: the panel closes, a win image still flagged by
	 * iBingoState is hidden, the page bar returns in multi-card mode and the banner returns when
	 * isBannerView says so. The ad strip is shown when either the page bar or a banner is shown.
	 * bChangeTextSize is cleared last, which re-enables card taps and paging.
	 */
	private void closeTextSize() {
		view_item_seekbar.setVisibility(View.GONE);

		if(iBingoState == 1 || iBingoState == 2 || iBingoState == 3 || iBingoState == 4){
			iv_inform.setVisibility(View.GONE);
		}

		boolean isAdView = false;
		if(PgCommon.PgInfo.iGameSelect == 1){
			ll_page.setVisibility(View.GONE);
			ll_page.setVisibility(View.VISIBLE);

			isAdView = true;
		}

		if (isBannerView()) {
			//Bunner広告表示
			setBannerVisibled(View.VISIBLE);

			isAdView = true;
		}else{
			//Bunner広告なし
			lladView1.setVisibility(View.GONE);
		}

		ll_line_ad.setVisibility(View.GONE);
		if(isAdView){
			ll_line_ad.setVisibility(View.VISIBLE);
		}

		bChangeTextSize = false;
	}
	
	/**
	 * Saves the card, stops the timer so no run is left pending after destruction, and releases
	 * all three players (-1 selects every slot).
	 */
	@Override
	protected void onDestroy() {
		PgCommon.save_preferences();

        if (mHandler != null && mUpdateTimeTask != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            mUpdateTimeTask = null;
            mHandler = null;
        }

		// 音声の解放
		release_MP(-1);

		super.onDestroy();
	}

    @Override
	protected void onResume() {
		super.onResume();
    }

    @Override
	protected void onPause() {
		super.onPause();
    }
    
    /**
     * Uses tv_no01 as the reference cell: when its size differs from the last recorded one,
     * including the first call when both are -1, the cell font is refitted. Recording the size
     * also enables checkNoFontSize(1).
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    	TextView tv_No = findViewById(R.id.tv_no01);
    	boolean bChange = false;
    	if(iNo_Width != tv_No.getWidth()){
    		bChange = true;
    	}
    	if(iNo_Height != tv_No.getHeight()){
    		bChange = true;
    	}
    	if(bChange){
    		checkNoFontSize(0);
    	}
    	iNo_Width = tv_No.getWidth();
    	iNo_Height = tv_No.getHeight();
    }

	@Override
	protected void onRestart() {
		super.onRestart();
	}

    /**
     * Game-style preferences are reloaded for any result. Only a successful return from the
     * all-cards screen (request code 3, started from the menu) resets every stored card and shows
     * card 0 through setNewCard.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PgCommon.load_preferences_GameStyle();

    	if(resultCode==RESULT_OK){
    		if(requestCode == 3){
    			//カード全て切り替え

				//初期化
				PgCommon.save_preferences_initAllCards();

				//最初のカードで起動
				PgCommon.PgInfo.iGameXSelectNo = 0;

				//カード作成
    			setNewCard();
    		}
    	}

	    super.onActivityResult(requestCode, resultCode, data);
    }

    
    /**
     * tv_sizecheck holds the widest number from getMaxWidthNo, so a font that fits it fits every
     * cell. Its layout listener refits the cells whenever its measured size changes and stays
     * registered for later layout passes.
     */
    private void setTextViewSizeCheck() {
    	tv_sizecheck = findViewById(R.id.tv_sizecheck);
    	String strCheckText = getMaxWidthNo();
    	tv_sizecheck.setText(strCheckText);
    	tv_sizecheck.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// A change in either dimension refits the font.
					if(itv_sizecheck_Height!=tv_sizecheck.getHeight()
						|| itv_sizecheck_Width!=tv_sizecheck.getWidth()){
						itv_sizecheck_Height = tv_sizecheck.getHeight();
						itv_sizecheck_Width = tv_sizecheck.getWidth();
						checkNoFontSize(0);
					}
				}
			}
		);
		tv_sizecheck.setTextSizePercent(PgCommon.PgInfo.iTextSizePercent);
		tv_sizecheck.setTextSizePercent(true);
	}

	/**
	 * An index from 0 to 2 releases only that slot; any other value, such as -1 from onDestroy,
	 * releases all slots. Null slots are skipped.
	 */
	private void release_MP(int iNo){
		int iStart = 0;
		int iEnd = mPlayer.length-1;
		if(iNo>=0 && iNo<=mPlayer.length-1){
			iStart = iNo;
			iEnd = iNo;
		}

		for(int i=iStart;i<=iEnd;i++){
			if(mPlayer[i] != null){
			    mPlayer[i].release();
			}
		}
	}

	/**
	 * Tap handler for a cell image, found through the ItemTagEntry that setCard attached. Blank
	 * cells (value 0) are ignored. A marked cell is unmarked with the cancel sound. An unmarked
	 * cell is marked; if this fills its row, the number of complete rows gives line, two lines or
	 * full house, otherwise, if the cell is a corner, all four corners marked gives four corners.
	 * A win shows its image and plays the win sound; a plain mark plays a random hit sound. The
	 * card is saved after every accepted tap.
	 */
	public void onClickNo(View v){
		if(bChangeTextSize){
			//他の操作不可
			//・誤ってテキストサイズ編集画面のままとなないようにするため
		}else{
			// Any tap dismisses a win image still on screen.
			if(iv_inform.getVisibility() == View.VISIBLE){
		        iv_inform.setVisibility(View.GONE);
		    }

			int iSoundID = 0;//再生するsoundId
			int iInformId = 0;

			PgCommon.ItemTagEntry item = (PgCommon.ItemTagEntry)v.getTag();

			if(PgCommon.PgInfo.iNoTable[item.Index_V][item.Index_H] == 0){
				return;
			}

			ImageView iv = findViewById(NoID[item.IndexNo]);
			
			boolean bOK = PgCommon.PgInfo.bOK_NoTable[item.Index_V][item.Index_H];
			PgCommon.PgInfo.bOK_NoTable[item.Index_V][item.Index_H] = !bOK;
			
			// Reset on every tap so the timer reacts only to a win from this tap.
			iBingoState = 0;
			// bOK is the state before the toggle: true means this tap unmarks the cell, so its row
			// can no longer count as complete.
			if(bOK){
				//OK 
				PgCommon.PgInfo.bOk_Line[item.Index_V] = false;
				iv.setImageResource(R.drawable.back0);
				iSoundID = 1;//cancel
				iInformId = 0;
			}
			else{
				iv.setImageResource(R.drawable.back1);
				PgCommon.PgInfo.bOK_NoTable[item.Index_V][item.Index_H] = true;
				iSoundID = 2;//bingo
				
				// Each row holds exactly five numbers, so five marks means the row is complete;
				// e.g. the fifth mark in row 1 sets bOk_Line[1], and if row 0 was already complete
				// the count of 2 gives two lines.
				int iCount = 0;
				for(int i=0;i<9;i++){
					if(PgCommon.PgInfo.bOK_NoTable[item.Index_V][i]){
						iCount++;
					}
				}
				if(iCount==5){
					//ラインが完成
					
					PgCommon.PgInfo.bOk_Line[item.Index_V] = true;
					iCount = 0;

					// 完成したラインの数を数える
					for(int i=0;i<PgCommon.PgInfo.bOk_Line.length;i++){
						if(PgCommon.PgInfo.bOk_Line[i]){
							iCount++;
						}
					}
					switch(iCount){
					case 1:
						//ライン完成
						iBingoState = 1;
						iInformId = R.drawable.line;
						break;
					case 2:
						//2ライン完成
						iBingoState = 2;
						iInformId = R.drawable.twolines;
						break;
					case 3:
						//フルハウス完成
						iBingoState = 3;
						iInformId = R.drawable.fullhouse;
						break;
					default:
						break;
					}
				}
				else{
					// The corner check runs only when the tap did not complete a row, so a tap
					// that completes both a row and the corners reports the row result.
					boolean b4Corners = false;
					for(int i=0;i<PgCommon.PgInfo.it_FourCorners.length;i++){
						if(PgCommon.PgInfo.it_FourCorners[i].Index_V == item.Index_V
								&& PgCommon.PgInfo.it_FourCorners[i].Index_H == item.Index_H){
							b4Corners = true;
							break;
						}
					}

					if(b4Corners){
						int iCount_4Corners = 0;
						for(int i=0;i<PgCommon.PgInfo.it_FourCorners.length;i++){
							// Adds one for each marked corner cell; 4 means all corners are
							// marked.
							iCount_4Corners += (PgCommon.PgInfo.bOK_NoTable[PgCommon.PgInfo.it_FourCorners[i].Index_V][PgCommon.PgInfo.it_FourCorners[i].Index_H]) ?1:0;
						}

						if(iCount_4Corners==4){
							//4 Corner完成
							iBingoState = 4;
							iInformId = R.drawable.fourcorners;
						}
					}
				}

				// A win restarts the timer from now, removing any pending run first so only one
				// poll chain is active.
				if(iInformId != 0){
					iv_inform.setImageResource(iInformId);
					iv_inform.setVisibility(View.VISIBLE);
					lng_startTime = System.currentTimeMillis();

					mHandler.removeCallbacks(mUpdateTimeTask);
					mHandler.postDelayed(mUpdateTimeTask, updatetime);
				}
				else{
					// No win on a new mark: the random hit sound plays instead of the win sound.
					iSoundID = 0;
				}
			}
			// Sounds play only when SoundEffect is on. The slot's previous player is released
			// first, then a new one is created that releases itself on completion.
			if(PgCommon.PgInfo.SoundEffect){

				// 再生中の音声を解放
				release_MP(iSoundID);

				switch(iSoundID){
				case 0:
					mPlayer[iSoundID] = MediaPlayer.create(this, getHitSoundID());
					break;
				case 1:
					mPlayer[iSoundID] = MediaPlayer.create(this, R.raw.cancel);
					break;
				case 2:
					mPlayer[iSoundID] = MediaPlayer.create(this, R.raw.bingo);
					break;
				default:
					break;
				}

				mPlayer[iSoundID].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mPlayer[iSoundID].start();
			}

			// カードの状態を保存する
			PgCommon.save_preferences();
		}

	}

	// タイマーの処理実行を行う ---------->
	private Runnable mUpdateTimeTask = new Runnable() {

        // Serves two modes. While the text-size panel is open it rechecks every second and closes
        // the panel once more than five seconds pass since the last size change. Otherwise it
        // polls every updatetime milliseconds while a win image is shown, hiding it after more
        // than 1000 ms for line, two lines and four corners, and after more than 7000 ms for full
        // house. With no win state it does not repost, so the chain ends.
        @Override
		public void run() {
        	if(bChangeTextSize){
        		//テキストサイズ設定画面
        		//・一定時間経過でテキストサイズ設定画面を閉じる
				long elapsedMillis = System.currentTimeMillis() - lng_ChangeTextSizestartTime;
				if (elapsedMillis > 5000) {//5秒経過
					closeTextSize();

					mHandler.removeCallbacks(mUpdateTimeTask);
				} else {
					 mHandler.postDelayed(this, 1000);//1秒毎
				}
			}else {
				//イメージ表示
				long elapsedMillis = 0;
				switch (iBingoState) {
					case 1:
					case 2:
					case 3:
					case 4:
						elapsedMillis = System.currentTimeMillis() - lng_startTime;
						switch (iBingoState) {
							case 1:
							case 2:
								if (elapsedMillis > 1000) {
									mHandler.removeCallbacks(mUpdateTimeTask);
									iv_inform.setVisibility(View.GONE);
								} else {
									mHandler.postDelayed(this, updatetime);
								}
								break;
							case 3:
								if (elapsedMillis > 7000) {
									mHandler.removeCallbacks(mUpdateTimeTask);
									iv_inform.setVisibility(View.GONE);
								} else {
									mHandler.postDelayed(this, updatetime);
								}
								break;
							case 4:
								if (elapsedMillis > 1000) {
									mHandler.removeCallbacks(mUpdateTimeTask);
									iv_inform.setVisibility(View.GONE);
								} else {
									mHandler.postDelayed(this, updatetime);
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
         }
    };

	/**
	 * Binds the 27 cell positions to their layout views: tv_noNN and iv_noNN go to index NN minus
	 * 1.
	 */
	private void setImageViewIDNo() {
		NoID = new int[27];
		TextNoID = new int[27];
		
		TextNoID[0] = R.id.tv_no01;
		NoID[0] = R.id.iv_no01;

		TextNoID[1] = R.id.tv_no02;
		NoID[1] = R.id.iv_no02;
		
		TextNoID[2] = R.id.tv_no03;
		NoID[2] = R.id.iv_no03;
		
		TextNoID[3] = R.id.tv_no04;
		NoID[3] = R.id.iv_no04;
		
		TextNoID[4] = R.id.tv_no05;
		NoID[4] = R.id.iv_no05;
		
		TextNoID[5] = R.id.tv_no06;
		NoID[5] = R.id.iv_no06;
		
		TextNoID[6] = R.id.tv_no07;
		NoID[6] = R.id.iv_no07;
		
		TextNoID[7] = R.id.tv_no08;
		NoID[7] = R.id.iv_no08;

		TextNoID[8] = R.id.tv_no09;
		NoID[8] = R.id.iv_no09;

		TextNoID[9] = R.id.tv_no10;
		NoID[9] = R.id.iv_no10;
		
		TextNoID[10] = R.id.tv_no11;
		NoID[10] = R.id.iv_no11;
		
		TextNoID[11] = R.id.tv_no12;
		NoID[11] = R.id.iv_no12;
		
		TextNoID[12] = R.id.tv_no13;
		NoID[12] = R.id.iv_no13;
		
		TextNoID[13] = R.id.tv_no14;
		NoID[13] = R.id.iv_no14;
		
		TextNoID[14] = R.id.tv_no15;
		NoID[14] = R.id.iv_no15;
		
		TextNoID[15] = R.id.tv_no16;
		NoID[15] = R.id.iv_no16;

		TextNoID[16] = R.id.tv_no17;
		NoID[16] = R.id.iv_no17;

		TextNoID[17] = R.id.tv_no18;
		NoID[17] = R.id.iv_no18;
		
		TextNoID[18] = R.id.tv_no19;
		NoID[18] = R.id.iv_no19;
		
		TextNoID[19] = R.id.tv_no20;
		NoID[19] = R.id.iv_no20;
		
		TextNoID[20] = R.id.tv_no21;
		NoID[20] = R.id.iv_no21;
		
		TextNoID[21] = R.id.tv_no22;
		NoID[21] = R.id.iv_no22;
		
		TextNoID[22] = R.id.tv_no23;
		NoID[22] = R.id.iv_no23;
		
		TextNoID[23] = R.id.tv_no24;
		NoID[23] = R.id.iv_no24;
		
		TextNoID[24] = R.id.tv_no25;
		NoID[24] = R.id.iv_no25;

		TextNoID[25] = R.id.tv_no26;
		NoID[25] = R.id.iv_no26;
		
		TextNoID[26] = R.id.tv_no27;
		NoID[26] = R.id.iv_no27;
	}

	/**
	 * Moves between cards with wrap-around: going back from the first card selects the last, and
	 * going forward from the last selects the first; e.g. with 5 cards, index 0 minus one becomes
	 * 4.
	 */
	public void PageOnClick(View v) {
		if(bChangeTextSize){
			//他の操作不可
			//・誤ってテキストサイズ編集画面のままとなないようにするため
		}else {
			switch(v.getId()){
				case R.id.btn_before:
					PgCommon.PgInfo.iGameXSelectNo--;
					break;
				case R.id.btn_next:
					PgCommon.PgInfo.iGameXSelectNo++;
					break;
			}
			if(PgCommon.PgInfo.iGameXSelectNo<0){
				PgCommon.PgInfo.iGameXSelectNo = PgCommon.PgInfo.iGameXCount-1;
			}else if(PgCommon.PgInfo.iGameXCount<=PgCommon.PgInfo.iGameXSelectNo){
				PgCommon.PgInfo.iGameXSelectNo = 0;
			}
			setNewCard();
		}
    }

	// メニューのカード切り替え
	private void setNewCard() {
		// Saves the selected index before reloading, then reloads state through load_preferences
		// and hands it to setChangeCard.
		PgCommon.save_preferences_GameStyle();

		NoList.clear();

		PgCommon.load_preferences();

		setChangeCard();
	}

	/**
	 * InitCheck selects between redrawing a stored card and creating one; createCard itself may
	 * refuse and show the wait message. The page label is refreshed either way.
	 */
	private void setChangeCard() {
		// 作成済みのカードを表示する
		if(PgCommon.PgInfo.InitCheck){
			setCard();
			setBackColor();

		}
		// カードが未作成の場合は作成する
		else{
			createCard();
			PgCommon.save_preferences();
		}

		setPage();
	}

	/**
	 * The label is 1-based, e.g. index 2 of 5 cards shows 3/5.
	 */
	private void setPage(){
		if(PgCommon.PgInfo.iGameSelect == 1) {
			String page = String.valueOf(PgCommon.PgInfo.iGameXSelectNo + 1) + "/" + String.valueOf(PgCommon.PgInfo.iGameXCount);
			tv_page.setText(page);
		}
	}

	/**
	 * Builds a new ticket when isCreateCardTime allows, otherwise shows the remaining wait. Steps:
	 * pick three row patterns that together cover all nine columns, turn them into nine-character
	 * strings, fill each marked cell from its column pool, sort each column top to bottom, clear
	 * all marks, record the four corner cells, draw, pick a background colour and save with
	 * InitCheck set.
	 */
	private void createCard(){
		// カードの生成可能時間をチェックする

		if(isCreateCardTime()){
			//カード生成可能
			
			int[] iCheckNoList = new int[3];
			//バラの用紙上の並べ方(1:数字 0:空き)
			String[] strNoList_H = new String[3];

			// In multi-card mode only card 0 stamps a new time; every card copies
			// lGameXCreateCardDay, so all cards share the first card's creation time.
			if(PgCommon.PgInfo.iGameSelect == 1){
				if(PgCommon.PgInfo.iGameXSelectNo == 0){
					//カード生成
					PgCommon.PgInfo.lGameXCreateCardDay = System.currentTimeMillis();
				}
				PgCommon.PgInfo.CreateCardDay = PgCommon.PgInfo.lGameXCreateCardDay;
			}

			// 各段の並べ方を決める
			// 1段目と3段目はシャッフルしたリストの先頭から取り出し、
			// 2段目は1段目・3段目と合わせて全ての縦列が埋まるものを選ぶ
			
			createNoList();
			
			// Rows 0 and 2 take the first two shuffled patterns; they differ because each pattern
			// appears once in the list.
			iCheckNoList[0] = NoList.get(0);
			NoList.remove(0);
			
			iCheckNoList[2] = NoList.get(0);
			NoList.remove(0);
			
			int iTmpNoListBit_1 = iCheckNoList[0] | iCheckNoList[2];
			
			int iNo_3;
			// The middle row is the first remaining pattern that supplies every column the outer
			// rows miss. Two distinct five-bit patterns cover at least six columns, leaving at
			// most three missing, and at least 15 five-bit patterns contain those, none of them an
			// outer row, so a match is always found. Example: outer rows 111110000 and 111101000
			// cover 111111000, so the middle row needs the bits 000000111.
			for(int i=0;i<NoList.size();i++){
				iNo_3 = NoList.get(i);
				if((iTmpNoListBit_1 | iNo_3) == iAllBitOn){
					iCheckNoList[1] = iNo_3;//この値に決定
					break;
				}
			}
			
			//決定した、カード用素材を用紙上の配置パターンに変換
			// 「1」数字あり　「0」数字なし
			String strTmp = "";
			
			for(int i=0;i<3;i++){
				// Left-pads the binary digits to nine characters; the padding may be spaces or 0,
				// and only a 1 marks a filled cell below. Example: 31 is 11111 in binary, so the
				// string ends in 11111 and columns 4 to 8 hold numbers; column 0 always matches
				// bit 8.
				strTmp = String.format("%9d", 0);
				strTmp += Integer.toBinaryString(iCheckNoList[i]);
				int length = strTmp.length(); 
				strNoList_H[i] = strTmp.substring(length-9, length);
			}

			// 縦列ごとの数値リストを作成
			CreateGetNoLists();

			PgCommon.PgInfo.iNoTable = new int[3][9];
			PgCommon.PgInfo.bOK_NoTable = new boolean[3][9];
			PgCommon.PgInfo.bOk_Line = new boolean[3];
			
			int iValue = 0;
			String strValue = "";
			int i,j;

			for(i=0;i<3;i++){
				PgCommon.PgInfo.bOk_Line[i] = false;
				for(j=0;j<strNoList_H[i].length();j++){
					
					strValue = strNoList_H[i].substring(j, j+1);
					// Each column gets at most three numbers while its pool holds at least nine,
					// so remove(0) always finds one.
					if(strValue.equals("1")){
						// 縦列の数値リストの先頭の数値を記入
						PgCommon.PgInfo.iNoTable[i][j] = NoLists[j].arrayList.get(0);
						//選択されたものをarrayListから削除
						NoLists[j].arrayList.remove(0);
					}
					else{
						//数字なし
						PgCommon.PgInfo.iNoTable[i][j] =  0;
					}
				}
			}

			// 縦列ごとに、上の段から小さい数字の順に並べ替える
			for(j=0;j<9;j++){
				
				// strValue collects the indexes of empty rows as digits; with two numbers it is a
				// single digit naming the empty row, which picks the two filled rows to compare.
				// Example: empty row 1 compares rows 0 and 2, so 57 above 52 becomes 52 above 57.
				// A column with one number needs no sorting.
				strValue = "";
				int iNum = 0;
				int i_Point_1 = -1;
				int i_Point_2 = -1;
				for(i=0;i<3;i++){
					if(PgCommon.PgInfo.iNoTable[i][j] != 0){
						iNum++;//書き込まれている数字をカウント
					}
					else{
						strValue += String.valueOf(i);//数字が記入されていない段を保存しておく
					}
				}
				// 2つ記入されているケース
				if(iNum == 2) {
					switch(strValue){
					case "0":
						i_Point_1 = 1;
						i_Point_2 = 2;
						break;
					case "1":
						i_Point_1 = 0;
						i_Point_2 = 2;
						break;
					case "2":
						i_Point_1 = 0;
						i_Point_2 = 1;
						break;
					default:
						break;
					}
					if(i_Point_1!=-1 && i_Point_2!=-1){
						//数値が入っている段
						//大小比較
						if(PgCommon.PgInfo.iNoTable[i_Point_1][j] > PgCommon.PgInfo.iNoTable[i_Point_2][j]){
							//入れ替え
							iValue = PgCommon.PgInfo.iNoTable[i_Point_1][j];
							PgCommon.PgInfo.iNoTable[i_Point_1][j] = PgCommon.PgInfo.iNoTable[i_Point_2][j];
							PgCommon.PgInfo.iNoTable[i_Point_2][j] = iValue;
						}
					}
				}
				else if(iNum == 3){
					//すべて入力されている場合
					//上から比較

					for(i=0;i<(3-1);i++){
						//次の段から最後まで
						for(int k=i+1;k<3;k++){
							// Comparing each row with every row below it and swapping sorts the
							// three numbers ascending from the top, e.g. 35, 31, 38 becomes 31,
							// 35, 38.
							if(PgCommon.PgInfo.iNoTable[i][j] > PgCommon.PgInfo.iNoTable[k][j]){
								//入れ替え
								iValue = PgCommon.PgInfo.iNoTable[i][j];
								PgCommon.PgInfo.iNoTable[i][j] = PgCommon.PgInfo.iNoTable[k][j];
								PgCommon.PgInfo.iNoTable[k][j] = iValue;
							}
						}
					}
				}
			}

			//数値合わせ終了
			
			//カードの状態初期化
			for(j=0;j<9;j++){
				for(i=0;i<3;i++){
					PgCommon.PgInfo.bOK_NoTable[i][j] = false;
				}
			}

			//四つ角を保存
			PgCommon.PgInfo.it_FourCorners = new PgCommon.ItemTagEntry[4];
			// Corners are the first and last filled cells of the top row (entries 0 and 1) and of
			// the bottom row (entries 2 and 3); since each row holds five numbers, first and last
			// are always distinct cells.
			for(i=0;i<PgCommon.PgInfo.it_FourCorners.length;i++){
				PgCommon.PgInfo.it_FourCorners[i] = new PgCommon.ItemTagEntry();
			}

			for(j = 0; j < 9; j++){
				if(PgCommon.PgInfo.iNoTable[0][j] != 0){
					PgCommon.PgInfo.it_FourCorners[0].Index_V = 0;
					PgCommon.PgInfo.it_FourCorners[0].Index_H = j;
					break;
				}
			}
			for(j = 8; j >= 0; j--){
				if(PgCommon.PgInfo.iNoTable[0][j] != 0){
					PgCommon.PgInfo.it_FourCorners[1].Index_V = 0;
					PgCommon.PgInfo.it_FourCorners[1].Index_H = j;
					break;
				}
			}
			for(j = 0; j < 9; j++){
				if(PgCommon.PgInfo.iNoTable[2][j] != 0){
					PgCommon.PgInfo.it_FourCorners[2].Index_V = 2;
					PgCommon.PgInfo.it_FourCorners[2].Index_H = j;
					break;
				}
			}
			for(j=8;j>=0;j--){
				if(PgCommon.PgInfo.iNoTable[2][j] != 0){
					PgCommon.PgInfo.it_FourCorners[3].Index_V = 2;
					PgCommon.PgInfo.it_FourCorners[3].Index_H = j;
					break;
				}
			}
			setCard();

			// A colour is chosen only for new tickets; redraws reuse the stored BackColor.
			PgCommon.PgInfo.BackColor = getShuffleBackColor();
			setBackColor();
			//カード生成時のテキストサイズ補正
			checkNoFontSize(1);

			// With InitCheck set, setChangeCard redraws this card instead of creating one.
			PgCommon.PgInfo.InitCheck = true;

			// データを保存しておきます。
			PgCommon.save_preferences();
		}
		else{
			setMsg_NotCreateCard();
		}
	}

	/**
	 * Allows a new ticket when no creation time is stored (0) or at least 900 minutes (15 hours)
	 * have passed. The assignment inside the condition leaves createCard_minutes at the elapsed
	 * whole minutes for setMsg_NotCreateCard; with a stored time of 0 the short-circuit keeps it
	 * 0.
	 */
	private boolean isCreateCardTime(){
		createCard_minutes = 0;
		if(PgCommon.PgInfo.CreateCardDay == 0
			|| (createCard_minutes = (System.currentTimeMillis() - PgCommon.PgInfo.CreateCardDay)/1000/60) >= 900){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Must run after isCreateCardTime, whose elapsed minutes it subtracts from 900.
	 */
	private void setMsg_NotCreateCard() {//作成不可時のメッセージ表示

		//経過時間からカード作成可能時間までの差分
		// In minutes, split into hours and minutes.
		long difference = 900 - createCard_minutes;
		// Example: 125 minutes elapsed leaves 775, shown as 12 hours 55 minutes; 780 elapsed
		// leaves 120, shown as 2 hours with the minute part omitted.
		long hour = difference / 60;
		long minute = difference - (hour * 60);

		//カード作成まで、あと-時間-分

		String strMsg = getString(R.string.msg_timecheck1);
		if (hour != 0) {
			if (minute == 0) {
				strMsg += String.valueOf(hour) + getString(R.string.msg_timecheck2_1);//【0分】の場合は、分を表示しない
			} else {
				strMsg += String.valueOf(hour) + getString(R.string.msg_timecheck2);
			}
		}
		if (minute != 0) {
			strMsg += String.valueOf(minute) + getString(R.string.msg_timecheck3);
		}
		strMsg += getString(R.string.msg_timecheck4);

		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.menu_newcard))
			.setMessage(strMsg)
			.setPositiveButton(getString(R.string.msg_ok), null)
			.show();
	}


	
	/**
	 * Paints all three row layouts with the stored card colour.
	 */
	private void setBackColor() {
		int i;
		for(i=0;i<ll_line.length;i++){
			ll_line[i].setBackgroundColor(PgCommon.PgInfo.BackColor);
		}
	}
	
	/**
	 * Draws the whole card from PgCommon.PgInfo: each cell image is tagged with its row, column
	 * and index for onClickNo, marked filled cells get back1, and every other cell, blanks
	 * included, gets back0. Zero values show empty text.
	 */
	private void setCard() {

		int i,j;
		int k = 0;//数値カウント
		for(i=0;i<3;i++){//段(縦)
			for(j=0;j<9;j++){//横
				//テーブル上の値=No
				ImageView iv = findViewById(NoID[k]);
				PgCommon.ItemTagEntry item = new PgCommon.ItemTagEntry();
				item.Index_H = j;
				item.Index_V = i;
				item.IndexNo = k;
				iv.setTag(item);

				int iResID = R.drawable.back0;
				if(PgCommon.PgInfo.iNoTable[i][j] != 0){
					if(PgCommon.PgInfo.bOK_NoTable[i][j]){
						iResID = R.drawable.back1;
					}
				}
				iv.setImageResource(iResID);

				//テキスト表示
				TextView tv = findViewById(TextNoID[k]);
				tv.setTextColor(Color.BLACK);
				String strValue = (PgCommon.PgInfo.iNoTable[i][j]!=0) ?String.valueOf(PgCommon.PgInfo.iNoTable[i][j]):"";
				tv.setText(strValue);
				k++;
			}
		}
	}

	/**
	 * Copies tv_sizecheck's pixel text size to all 27 number views. Source 0 applies at once;
	 * source 1, used from createCard, applies only after onWindowFocusChanged has recorded a cell
	 * size; any other source does nothing. A size of 0 means nothing is measured yet and is
	 * skipped.
	 */
	private void checkNoFontSize(int iCall_Src) {
		boolean bOK = false;
		switch(iCall_Src){
		case 0:
			bOK = true;
			break;
		case 1:
			//基準のサイズが取得出来ている場合のみ
			if(iNo_Width != -1 && iNo_Height != -1){
				bOK = true;
			}
			break;
		default:
			break;
		}
		
		if(bOK){
			float fSize = tv_sizecheck.getTextSize();
			if(fSize==0){
				return;
			}
			int i;
			for(i=0;i<TextNoID.length;i++){
				TextView tv = findViewById(TextNoID[i]);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize);
			}
		}
	}

	// 1～90の中で表示幅が最大になる数字を求める
	private String getMaxWidthNo() {

		// Measures each number with a copy of the cell paint; ties keep the first number, as only
		// a strictly wider one replaces it. Float.MIN_VALUE is the smallest positive float, so any
		// wider measurement replaces it.
		TextView tv_No = findViewById(R.id.tv_no01);
		Paint paint = new Paint(tv_No.getPaint());

		float fSize = 0;
		float fMaxSize = Float.MIN_VALUE;
		String strValue;
		String strNo = "";
		for(int i=1;i<=90;i++){
			strValue = String.valueOf(i);
			fSize = paint.measureText(strValue);
			if(fMaxSize<fSize){
				fMaxSize = fSize;
				strNo = strValue;
			}
		}

		return strNo;
	}

	/**
	 * Rebuilds NoList as a freshly shuffled copy of all 126 patterns, so patterns removed by an
	 * earlier ticket return.
	 */
	private void createNoList(){
		// SourceNoListをコピーしてシャッフルする

		if(NoList==null){
			NoList = new ArrayList<>();
		}
		else{
			NoList.clear();
		}

		for(int i=0;i<SourceNoList.size();i++){
			NoList.add(SourceNoList.get(i));
		}

		shuffle_List();
	}
	
	//縦列ごとの数値配列
	private void CreateGetNoLists() {
		//1列目 1～9
		//2列目 10～19
		//3列目 20～29
		//4列目 30～39
		//5列目 40～49
		//6列目 50～59
		//7列目 60～69
		//8列目 70～79
		//9列目 80～90

		if(NoLists==null){
			NoLists = new Nsdev_ListInfo[9];
		}

		// Lists are reused between tickets: created when missing, then emptied before refilling.
		for(int i=0;i<NoLists.length;i++){
			if(NoLists[i] == null){
				NoLists[i] = new Nsdev_ListInfo();
			}
			if(NoLists[i].arrayList == null){
				NoLists[i].arrayList = new ArrayList<>();
			}
			NoLists[i].arrayList.clear();
		}

		// j runs from 1 to 90 across the columns: 9 numbers for the first, 11 for the last and 10
		// for each other, e.g. the second column gets 10 to 19.
		int j = 1;
		int iMax=0;
		for(int i=0;i<NoLists.length;i++){
			switch(i){
			case 0:
				iMax = 9;
				break;
			case 8:
				iMax = 11;
				break;
			default:
				iMax = 10;
				break;
			}
			for(int k=0;k<iMax;k++){
				NoLists[i].arrayList.add(j);
				j++;
			}
		}
		
		shuffle_Lists();
	}

	/**
	 * Counts the 1 digits of every value from 0 to 511 and keeps a value only when there are
	 * exactly five, giving the 126 patterns of C(9,5). The early break only shortens the count
	 * once it passes six.
	 */
	private void CreateSourceList() {
		SourceNoList = new ArrayList<>();

		int iCountTemp=0;
		for(int i=0;i<512;i++){
			String strBin = Integer.toBinaryString(i);
			iCountTemp = 0;
			for(int j=0;j<strBin.length();j++){
				if(strBin.substring(j, j+1).equals("1")){
					iCountTemp++;
				}
				if(iCountTemp>6){
					break;
				}
			}
			if(iCountTemp==5){
				SourceNoList.add(i);
				
			}
		}
	}

	/**
	 * Both bounds are inclusive: nextInt(max - min + 1) spans max - min + 1 values, so
	 * IntRandom(0, 6) returns 0 to 6. A new Random is created on each call.
	 */
	private int IntRandom(int min,int max){
		Random rnd = new Random();
		
		int iResult = rnd.nextInt(max-min+1) + min;
		return iResult;
	}

	/**
	 * Shuffles each column pool in place by swapping every position with a random position
	 * anywhere in that list.
	 */
	private void shuffle_Lists(){
		for(int i=0;i<NoLists.length;i++){
			for(int i_N=0;i_N<NoLists[i].arrayList.size();i_N++){
				int iCount = IntRandom(0, NoLists[i].arrayList.size()-1);
				int iValue = NoLists[i].arrayList.get(i_N);
				int iTemp = NoLists[i].arrayList.get(iCount);
				NoLists[i].arrayList.set(i_N,iTemp);
				NoLists[i].arrayList.set(iCount, iValue);
			}
		}
	}
	
	/**
	 * Same swap pass as shuffle_Lists, applied to NoList.
	 */
	private void shuffle_List(){
		for(int i=0;i<NoList.size();i++){
			int iCount = IntRandom(0, NoList.size()-1);
			int iValue = NoList.get(i);
			int iTemp = NoList.get(iCount);
			NoList.set(i,iTemp);
			NoList.set(iCount, iValue);
		}
	}


	/**
	 * Picks one of seven hit sounds; IntRandom(0, 6) reaches every case, so the result is never
	 * left 0.
	 */
	private int getHitSoundID(){
		int result = 0;

		int iCount = IntRandom(0, 6);
		switch(iCount){
		case 0:
			result = R.raw.atari1;
			break;
		case 1:
			result = R.raw.atari2;
			break;
		case 2:
			result = R.raw.atari3;
			break;
		case 3:
			result = R.raw.atari4;
			break;
		case 4:
			result = R.raw.atari5;
			break;
		case 5:
			result = R.raw.atari6;
			break;
		case 6:
			result = R.raw.atari7;
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Picks one of ten preset colours; each channel fraction is scaled by 255 and truncated, e.g.
	 * 0.5 gives 127 and 0.8 gives 204.
	 */
	private int getShuffleBackColor() {
		int result;

		float fR = 0;
		float fG = 0;
		float fB = 0;

		int iCount = IntRandom(0, 9);

		switch (iCount) {
			case 0:
				fR = 0.5f;
				fG = 0f;
				fB = 0f;
				break;
			case 1:
				fR = 0.0249f;
				fG = 0.0063f;
				fB = 0.8f;
				break;
			case 2:
				fR = 0.015f;
				fG = 0.3216f;
				fB = 0.0076f;
				break;
			case 3:
				fR = 0.6201f;
				fG = 0.6275f;
				fB = 0.0049f;
				break;
			case 4:
				fR = 0.549f;
				fG = 0.2363f;
				fB = 0.0065f;
				break;
			case 5:
				fR = 0.3294f;
				fG = 0f;
				fB = 0.2946f;
				break;
			case 6:
				fR = 0.0031f;
				fG = 0.3922f;
				fB = 0.3326f;
				break;
			case 7:
				fR = 0.1556f;
				fG = 0.3137f;
				fB = 0.0012f;
				break;
			case 8:
				fR = 0.0012f;
				fG = 0.1042f;
				fB = 0.3137f;
				break;
			case 9:
				fR = 0.8392f;
				fG = 0.2636f;
				fB = 0.0099f;
				break;
			default:
				break;
		}

		result = Color.rgb((int) (fR * 255), (int) (fG * 255), (int) (fB * 255));

		return result;
	}

	/**
	 * Holder for one column's number pool.
	 */
	class Nsdev_ListInfo{
		ArrayList<Integer> arrayList;

	}

	//画面の再生成時にカードの状態を保存する
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// カードの状態を保存する
		PgCommon.save_preferences();
	}

	//画面の再生成時にカードの状態を復元する
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		PgCommon.load_preferences();
		// setCard redraws unconditionally, while the colour is applied only when a stored card
		// exists.
		setCard();
		if(PgCommon.PgInfo.InitCheck){
			setBackColor();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		PgCommonMenu.setMenu(this,menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 通常メニュー
		PgCommonMenu.setMenu(this,menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 通常メニュー
		switch (item.getItemId()) {
            case R.id.menu_textsize:
				// Opening the text-size panel blocks card taps and paging, hides banner, page bar
				// and ad strip, and starts the one-second poll in mUpdateTimeTask that closes the
				// panel after five idle seconds.
				bChangeTextSize = true;

				view_item_seekbar.setVisibility(View.GONE);

				view_item_seekbar.setVisibility(View.VISIBLE);
				setBannerVisibled(View.GONE);

				if (PgCommon.PgInfo.iGameSelect == 1) {
					ll_page.setVisibility(View.GONE);
				}

				ll_line_ad.setVisibility(View.GONE);

				lng_ChangeTextSizestartTime = System.currentTimeMillis();

				mHandler.postDelayed(mUpdateTimeTask, 1000);//1秒(1000)
                break;
            case R.id.menu_newallcard:
                // The wait is checked before confirming; the actual reset happens in
                // onActivityResult once CreateCountActivity returns RESULT_OK for request code 3.
                if(isCreateCardTime()){
                    new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.menu_newallcard))
                        .setMessage(getString(R.string.msg_createallcards))
                        .setPositiveButton(getString(R.string.msg_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //カード切り替え画面を表示
                                    Intent startView_Intent = new Intent(_activity_info.context,
                                            CreateCountActivity.class);
                                    startActivityForResult(startView_Intent, 3);
                                }
                            }
                        )
                        .setNegativeButton(getString(R.string.msg_no), null).show();
                }else{
                    setMsg_NotCreateCard();
                }
                break;
            case R.id.menu_newcard:
                // メニュー：新しいカードを作成する
                if(isCreateCardTime()){
                    new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.menu_newcard))
                        .setMessage(getString(R.string.msg_newcard))
                        .setPositiveButton(getString(R.string.msg_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // createCard rechecks the wait before building; CreateCardDay
                                    // is then set to the current time, which starts the next
                                    // 900-minute wait.
                                    createCard();
                                    PgCommon.PgInfo.CreateCardDay = System.currentTimeMillis();
                                    PgCommon.save_preferences();
                                }
                            }
                        )
                        .setNegativeButton(getString(R.string.msg_no), null).show();
                }else{
                    setMsg_NotCreateCard();
                }
                break;
			default:
				PgCommonMenu.onOptionsItemSelected(this,this, item);
				break;
		}

		return super.onOptionsItemSelected(item);
	}

}
