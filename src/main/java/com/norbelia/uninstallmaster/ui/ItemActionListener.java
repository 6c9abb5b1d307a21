/*
 * Forwards the index picked in the long-click list dialog to AppListFragment.performAction,
 * together with the app and the trash flag captured when the dialog was built.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.dao.AppInfo;

final class ItemActionListener
		implements DialogInterface.OnClickListener {

	final AppListFragment fragment;
	private final AppInfo app;
	private final boolean trashMode;

	ItemActionListener(AppListFragment applistfragment, AppInfo appinfo, boolean fromTrash) {
		fragment = applistfragment;
		app = appinfo;
		trashMode = fromTrash;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.performAction(app, which, trashMode);
	}
}
