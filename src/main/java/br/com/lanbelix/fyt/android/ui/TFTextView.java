package br.com.lanbelix.fyt.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the app's layouts (icon texts included); it shows the text it is given.
 */
public class TFTextView extends TextView {

	public TFTextView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor; none of the three adds behaviour over TextView.
	 */
	public TFTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TFTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
