/*
 * Handles a close-button click by sending empty message 6 to the static handler that
 * AppListFragment.newInstance stored.
 */
package com.norbelia.uninstallmaster.ui;

import android.view.View;

final class AdClickListener implements View.OnClickListener {

	final AdBanner adHolder;

	AdClickListener(AdBanner adbanner) {
		adHolder = adbanner;
	}

	@Override
	public final void onClick(View view) {
		AppListFragment.messageHandler.sendEmptyMessage(6);
	}
}
