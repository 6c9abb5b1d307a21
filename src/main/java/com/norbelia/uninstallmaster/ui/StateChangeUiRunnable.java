/*
 * Last step of a freeze change, run on the UI thread. It always dismisses the progress dialog,
 * then refreshes the list when root was present, or shows the no-root alert when it was not.
 */
package com.norbelia.uninstallmaster.ui;

import android.app.ProgressDialog;

import com.xiezaiapp.masteruninstallersa.R;

final class StateChangeUiRunnable implements Runnable {

	final ChangeStateTask task;
	private final ProgressDialog progressDialog;
	private final boolean canSu;

	StateChangeUiRunnable(ChangeStateTask changestatetask,
			ProgressDialog progressdialog, boolean rootAvailable) {
		task = changestatetask;
		progressDialog = progressdialog;
		canSu = rootAvailable;
	}

	@Override
	public final void run() {
		progressDialog.dismiss();
		if (canSu)
			task.fragment.adapter.notifyDataSetChanged();
		else
			CommonDialog.buildAlertDialog(R.string.app_name, 0,
					task.fragment.getString(R.string.notcansu_tips))
					.show(task.fragment.getFragmentManager());
	}
}
