/*
 * On a dialog click, opens the market detail page for a fixed package name through AppUtils,
 * whichever button was pressed.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.AppUtils;

final class MarketLinkClickListener implements
		DialogInterface.OnClickListener {

	final MainActivity activity;

	MarketLinkClickListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppUtils.getInstance(activity)
				.findAppsDetailInMarket(
						"com.xiezaiapp.masteruninstaller");
	}

}
