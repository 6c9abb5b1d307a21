/*
 * On OK, starts a RestoreTask with the user and system app lists that confirmRestore split apart,
 * after its root and free-space checks for the system apps passed.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.dao.RestoreTask;

import java.util.List;

final class RestoreConfirmListener
		implements DialogInterface.OnClickListener {

	private final List userApps;
	final AppListFragment fragment;
	private final List systemApps;

	RestoreConfirmListener(AppListFragment applistfragment, List userList,
			List systemList) {
		fragment = applistfragment;
		userApps = userList;
		systemApps = systemList;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		new RestoreTask(fragment.getActivity(), userApps, systemApps).execute();
	}
}
