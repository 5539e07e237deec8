/*
 * Stand-in for the maker's ad library (not served by any registry): the views and resource helpers
 * that the app calls. Written from the app's calls alone.
 */
package jp.co.ralsafen.nsdev.nsdevStdAdLibrary2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class Nsdev_stdCommon {

	public static class NSDView {

		// A text view that shows its partner view pressed while it is pressed, and the other way round
		public static class PushTextView extends TextView {
			private View pushView;

			public PushTextView(Context context, AttributeSet attrs) {
				this(context, attrs, android.R.attr.textViewStyle);
			}

			PushTextView(Context context, AttributeSet attrs, int defStyleAttr) {
				super(context, attrs, defStyleAttr);
			}

			public void PushView(View view) {
				pushView = view;
			}

			@Override
			public void setPressed(boolean pressed) {
				super.setPressed(pressed);
				// Stops once the partner matches, so two views that push each other do not loop
				if (pushView != null && pushView.isPressed() != pressed) {
					pushView.setPressed(pressed);
				}
			}
		}

		// The same in a button's style
		public static class PushViewButton extends PushTextView {

			public PushViewButton(Context context, AttributeSet attrs) {
				super(context, attrs, android.R.attr.buttonStyle);
			}
		}
	}

	public static class NSDResource {

		public static int getColor(Context context, int id) {
			return context.getColor(id);
		}

		public static int convertDpToPx(Context context, int dp) {
			return Math.round(dp * context.getResources().getDisplayMetrics().density);
		}
	}
}
