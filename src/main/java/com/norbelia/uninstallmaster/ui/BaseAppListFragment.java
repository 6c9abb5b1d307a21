/*
 * Defines the calls the hosting activity makes on each app tab: counts, type, search, sorting, ad
 * removal, and the uninstall, restore and recycle-bin actions. Resume and pause are reported to
 * the Umeng MobclickAgent before the superclass callbacks run.
 */
package com.norbelia.uninstallmaster.ui;

import com.actionbarsherlock.app.SherlockListFragment;
import com.norbelia.uninstallmaster.dao.AppType;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseAppListFragment extends SherlockListFragment {

	public BaseAppListFragment() {
	}

	public abstract void doRecycleBinActions(int which);

	public abstract int getCheckedCount();

	public abstract int getFileCount();

	public abstract int getFileFrozenCount();

	public abstract AppType getType();

	@Override
	public void onPause() {
		MobclickAgent.onPause(getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(getActivity());
		super.onResume();
	}

	public abstract void queryApps(String s);

	public abstract void removeAd();

	public abstract void restore();

	public abstract void sort(int sortBy);

	public abstract void uninstall();
}
