/*
 * Confirm handler of the purchase prompt that performAction shows when the features are locked; it
 * opens the market detail page of a fixed package name.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.AppUtils;

final class PurchaseClickListener
		implements DialogInterface.OnClickListener {

	final AppListFragment fragment;

	PurchaseClickListener(AppListFragment applistfragment) {
		fragment = applistfragment;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		AppUtils.getInstance(fragment.getActivity()).findAppsDetailInMarket(
				"com.xiezaiapp.masteruninstaller");
	}
}
