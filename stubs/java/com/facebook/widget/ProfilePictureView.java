// Stand-in for the Facebook SDK's ProfilePictureView: a plain coloured placeholder instead of the user's picture.
package com.facebook.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {
	private String profileId;
	private boolean cropped;

	public ProfilePictureView(Context context) {
		this(context, null);
	}

	public ProfilePictureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProfilePictureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(0xFF8B9DC3);
		setBackgroundDrawable(shape);
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
		setContentDescription(profileId);
	}

	/**
	 * Only stored; unlike the SDK view, the placeholder looks the same whether cropped or not.
	 */
	public void setCropped(boolean cropped) {
		this.cropped = cropped;
	}
}
