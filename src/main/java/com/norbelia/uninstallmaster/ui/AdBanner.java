package com.norbelia.uninstallmaster.ui;

import android.view.View;
import android.widget.ImageView;

import com.adnetwork.AdListener;

/**
 * Holds the banner image. onDisplayAd shows it and wires its click.
 */
final class AdBanner implements AdListener {

	final AppListFragment fragment;
	private final ImageView adView;

	AdBanner(AppListFragment applistfragment, ImageView imageview) {
		fragment = applistfragment;
		adView = imageview;
	}

	public final void onClickAd() {
	}

	public final void onDisplayAd() {
		adView.setVisibility(View.VISIBLE);
		adView.setOnClickListener(new AdClickListener(this));
	}
}
