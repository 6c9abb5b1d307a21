/*
 * Freezes or unfreezes one component through root on a background handler, shows a toast with the
 * outcome, then returns to the UI thread to close the progress dialog. Without su no change is
 * tried and no toast is shown, and StateChangeUiRunnable shows the root alert instead.
 */
package com.norbelia.uninstallmaster.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;

import com.norbelia.common.UiHelper;
import com.norbelia.common.root.ChangeStateResult;
import com.norbelia.common.root.RootManager;
import com.xiezaiapp.masteruninstallersa.R;

final class ChangeStateTask implements Runnable {

	final AppListFragment fragment;
	/**
	 * True when the app is disabled now, so this task unfreezes it.
	 */
	private final boolean unfreeze;
	private final ComponentName componentName;
	private final ProgressDialog progressDialog;

	ChangeStateTask(AppListFragment applistfragment, boolean changeState,
			ComponentName component, ProgressDialog progress) {
		fragment = applistfragment;
		unfreeze = changeState;
		componentName = component;
		progressDialog = progress;
	}

	@Override
	public final void run() {
		RootManager rootAccess = RootManager.getInstance(fragment.application);
		boolean canSu = rootAccess.isCanSu();
		if (canSu) {
			ChangeStateResult result = rootAccess.forceChangeState(
					unfreeze, componentName);
			// When unfreezing, a forced success adds the force suffix to the success text and a
			// failure replaces the text. Freezing overwrites the text with its own success or
			// failure string.
			String text = result.forceChangeSuccess ? fragment.getString(R.string.unfreeze_success)
					+ fragment.getString(R.string.force_unfreeze) : fragment
					.getString(R.string.unfreeze_success);
			UiHelper uiUtil = UiHelper.getInstance(fragment.application);
			if (unfreeze) {
				if (!result.mResult.success())
					text = fragment.getString(R.string.unfreeze_fail);
			} else {
				text = result.mResult.success() ? fragment
						.getString(R.string.freeze_success) : fragment
						.getString(R.string.freeze_fail);
			}
			uiUtil.shortToast(text);
		}
		fragment.getActivity().runOnUiThread(new StateChangeUiRunnable(this, progressDialog, canSu));
	}
}
