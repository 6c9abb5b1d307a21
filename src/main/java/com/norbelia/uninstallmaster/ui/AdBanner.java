package com.norbelia.uninstallmaster.ui;

import android.view.View;
import android.widget.ImageView;

import com.adnetwork.AdListener;

/**
 * Holds the banner's close button. onDisplayAd shows it and wires its click.
 */
final class AdBanner implements AdListener {

	final AppListFragment fragment;
	private final ImageView closeButton;

	AdBanner(AppListFragment applistfragment, ImageView imageview) {
		fragment = applistfragment;
		closeButton = imageview;
	}

	public final void onClickAd() {
	}

	public final void onDisplayAd() {
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new AdClickListener(this));
	}
}
