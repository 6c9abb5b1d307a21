/*
 * On OK, starts a DeleteTask for the chosen apps and hands it the fragment's loader 0, the one
 * onActivityCreated started for the app list.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.dao.DeleteTask;

import java.util.List;

final class DeleteConfirmListener
		implements DialogInterface.OnClickListener {

	final AppListFragment fragment;
	private final List items;

	DeleteConfirmListener(AppListFragment applistfragment, List list) {
		fragment = applistfragment;
		items = list;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		new DeleteTask(fragment.getActivity(),
				fragment.getLoaderManager().getLoader(0), items).execute();
	}
}
