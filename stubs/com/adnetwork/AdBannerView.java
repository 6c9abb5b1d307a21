/*
 * Stand-in for an ad network's banner view, not the network's own code: the real service cannot
 * be had here. It shows a plain placeholder banner, fetches nothing, and tells its listener when
 * it is shown and when it is clicked.
 */
package com.adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdBannerView extends TextView implements View.OnClickListener {

	private AdListener listener;

	public AdBannerView(Context context) {
		super(context);
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFD54F);
		setGravity(Gravity.CENTER);
		setPadding(0, 24, 0, 24);
		setOnClickListener(this);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null)
			listener.onDisplayAd();
	}

	@Override
	public void onClick(View view) {
		if (listener != null)
			listener.onClickAd();
	}
}
