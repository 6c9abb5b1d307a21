/*
 * On OK, starts an UninstallTask for the chosen apps. The move-to-trash setting is read from
 * AppSettings at click time, after the dialog's checkbox, rather than when the dialog was built.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.dao.UninstallTask;

import java.util.List;

final class UninstallConfirmListener
		implements DialogInterface.OnClickListener {

	final AppListFragment fragment;
	private final List items;

	UninstallConfirmListener(AppListFragment applistfragment, List list) {
		fragment = applistfragment;
		items = list;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		AppSettings settings = new AppSettings(fragment.getActivity());
		new UninstallTask(fragment.getActivity(), items, settings
				.isMoveToTrash()).execute();
	}
}
