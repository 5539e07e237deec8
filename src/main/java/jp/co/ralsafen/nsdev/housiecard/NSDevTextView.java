/*
 * TextView that sets its text, in pixels, to the largest size whose measured width and font height
 * still fit the view. The size is recomputed after every layout and whenever the percent settings
 * change. It is found by stepping upward by 100, then 10, then 1, each pass starting from the
 * previous result, and it is then scaled by a percentage when that option is on.
 */
package jp.co.ralsafen.nsdev.housiecard;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class NSDevTextView  extends TextView { 
	private boolean bTextSizePercent = false;
	/**
	 * Applied only while bTextSizePercent is true; for example, a fitted 40 px with 80 gives 32
	 * px.
	 */
	private float fViewTextSizePercent = 100;
	
	///////////////////////////////////////////////////
	//インスタントを生成・設定
	///////////////////////////////////////////////////
	public NSDevTextView(Context context) {
		super(context);
	}
	
	public NSDevTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	///////////////////////////////////////////////////
	//レイアウト後の処理
	///////////////////////////////////////////////////
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		//ViewのWidth,Heightに収まるTextサイズに調整
		
		setFitTextSize();
	}
	
	///////////////////////////////////////////////////
	//Public・Friends
	///////////////////////////////////////////////////
	public void setTextSizePercent( boolean bSize ) {
		bTextSizePercent = bSize;
		setFitTextSize();
	}
	
	public void setTextSizePercent( float percent ) {
		fViewTextSizePercent = percent;
		setFitTextSize();
	}
	
	
	private void setFitTextSize() {
		//調整
		float result = getNearTextSize();

		//調整後の補正PER値
		if ( bTextSizePercent ) {
			//Textサイズに対するパーセントによる補正
			result = result * (fViewTextSizePercent/100);
		}

		//設定
		setTextSize(TypedValue.COMPLEX_UNIT_PX, result);
		
	}

		
	private float getNearTextSize() {
		float i = 1;
		// Trace: in a view 60 px tall, the 100 step stops at once, since any font height plus 100
		// exceeds 60, and keeps the start size of 1. The 10 and 1 steps then do the real search.
		i = getNearTextSize_Sub( i, 100 );
		i = getNearTextSize_Sub( i, 10 );
		i = getNearTextSize_Sub( i, 1 );
		return i;
	}

	//Textサイズをaddずつ増やし、Viewからはみ出す直前のサイズを返す
	//サイズを増やしても幅・高さが100回以上変わらない場合は0を返す
	private float getNearTextSize_Sub( float i, float add) {
		float result = 0;
		float start = i;
		float w1 = 0;
		// Width and height are read once per pass. Before layout both are 0, so every pass stops
		// at once and the fitted size is 1 px until onLayout runs.
		float w2 = getWidth();
		double h1 = 0;
		double h2 = getHeight();
		// These sentinels never equal the first measured height, a whole number from Math.ceil, so
		// the first step always counts as a change.
		double hPrev = Double.MIN_VALUE;
		float wPrev = Float.MIN_VALUE;
		String s = getText().toString();
		Paint paint = new Paint(getPaint());
		paint.setTextSize(getTextSize());
		
		boolean bLoopFlag = true;
		int iUnchanged = 0;
		while( bLoopFlag ) {
			paint.setTextSize(i);
			h1 = Math.ceil(Math.abs(paint.getFontMetrics().top) + Math.abs(paint.getFontMetrics().bottom));
			w1 = paint.measureText(s);

			// Stops when the measured size plus one step no longer fits. The result is then one
			// step back from the size that failed, but never below the size the pass started from.
			if ( w2 < (w1 + add) ||
				h2 < (h1 + add) ) {
				//調整前に戻し
				result = Math.max( start, i - add );
				bLoopFlag = false;
			} else {
				if ( w1 == wPrev && 
					h1 == hPrev ) {
					iUnchanged++;
					if ( iUnchanged > 100 ) {
						bLoopFlag = false;
					}
				} else {
					hPrev = h1;
					wPrev = w1;
					iUnchanged = 0;
				}
			}
			i = i + add;
		}

		return result;
	}

}
