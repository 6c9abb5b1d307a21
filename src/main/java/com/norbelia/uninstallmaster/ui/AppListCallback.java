/*
 * Lets a list report to its host that one AppType has finished loading.
 */
package com.norbelia.uninstallmaster.ui;

import com.norbelia.uninstallmaster.dao.AppType;

public interface AppListCallback {

	void onLoadFinished(AppType type);
}
