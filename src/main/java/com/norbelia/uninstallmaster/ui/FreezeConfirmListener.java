/*
 * On OK in the freeze tip dialog, passes the stored disabled state and package name to
 * AppListFragment.changeFreezeState, which starts the root state change.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.dao.AppInfo;

final class FreezeConfirmListener
		implements DialogInterface.OnClickListener {

	final AppListFragment fragment;
	/**
	 * True when the app was disabled at the time the dialog was built.
	 */
	private final boolean wasDisabled;
	private final AppInfo app;

	FreezeConfirmListener(AppListFragment applistfragment, boolean isDisabled,
			AppInfo appinfo) {
		fragment = applistfragment;
		wasDisabled = isDisabled;
		app = appinfo;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		fragment.changeFreezeState(wasDisabled, app.pkgName);
	}
}
