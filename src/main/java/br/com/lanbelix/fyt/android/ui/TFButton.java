package br.com.lanbelix.fyt.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the app's layouts; it shows the text it is given.
 */
public class TFButton extends Button {

	public TFButton(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor; none of the three adds behaviour over Button.
	 */
	public TFButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TFButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
