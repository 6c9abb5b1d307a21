/*
 * Builds an AppInfo list for one AppType on a background thread and keeps the last result, so a
 * restart can redeliver it at once. A package broadcast receiver, registered on the first start
 * and removed on reset, marks the content as changed, which triggers a new load while the loader
 * is started. The trash list comes from the two trash folders instead of from the installed
 * packages.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import com.norbelia.uninstallmaster.common.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user or system apps, or the trash APKs, again whenever a package is added, removed or
 * changed.
 */
public final class AppLoader extends AsyncTaskLoader {

	private final AppType type;
	private List apps;
	private BroadcastReceiver receiver;

	public AppLoader(Context context, AppType type) {
		super(context);
		this.type = type;
	}

	@Override
	public final Object loadInBackground() {
		PackageManager pm = getContext().getPackageManager();
		List result = new ArrayList();
		if (type == AppType.TRASH) {
			AppSettings settings = new AppSettings(getContext());
			// User trash is read first, then system trash; the system flag comes from the folder,
			// not from the APK.
			addTrash(result, pm, settings.getTrashDir(false), false);
			addTrash(result, pm, settings.getTrashDir(true), true);
			return result;
		}
		for (Object o : pm.getInstalledApplications(0)) {
			ApplicationInfo info = (ApplicationInfo) o;
			boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			// Keeps the apps whose FLAG_SYSTEM matches the tab. For USER the right side is false,
			// so only non-system apps pass.
			if (system == (type == AppType.SYSTEM))
				result.add(newApp(pm, info, new File(info.sourceDir), system));
		}
		return result;
	}

	private static void addTrash(List result, PackageManager pm, File dir, boolean system) {
		for (File file : dir.listFiles()) {
			// A folder would be read as one package split into APKs.
			PackageInfo pkg = file.isFile() ? pm.getPackageArchiveInfo(file.getPath(), 0) : null;
			if (pkg != null) {
				// So that the label is read from the APK itself.
				pkg.applicationInfo.sourceDir = pkg.applicationInfo.publicSourceDir = file.getPath();
				// Size and date here come from the trash copy.
				result.add(newApp(pm, pkg.applicationInfo, file, system));
			}
		}
	}

	private static AppInfo newApp(PackageManager pm, ApplicationInfo info, File file,
			boolean system) {
		AppInfo app = new AppInfo();
		app.appName = info.loadLabel(pm).toString();
		app.pkgName = info.packageName;
		app.srcFile = file.getPath();
		// Both values belong to the APK file, so sorting by date follows the file's modification
		// time.
		app.size = file.length();
		app.date = file.lastModified();
		app.isSystemApp = system;
		return app;
	}

	@Override
	public final void deliverResult(Object data) {
		// Cached so that onStartLoading can hand it back without loading again.
		apps = (List) data;
		super.deliverResult(data);
	}

	@Override
	protected final void onStartLoading() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onContentChanged();
				}
			};
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			// Package broadcasts carry a package: data URI, and a filter without this scheme would
			// not match them.
			filter.addDataScheme("package");
			getContext().registerReceiver(receiver, filter);
		}
		if (apps != null)
			deliverResult(apps);
		// A change flagged while the loader was stopped, or the lack of any cached result, starts
		// a load.
		if (takeContentChanged() || apps == null)
			forceLoad();
	}

	@Override
	protected final void onReset() {
		if (receiver != null)
			getContext().unregisterReceiver(receiver);
		receiver = null;
		// Clearing the cache makes the next start load from scratch.
		apps = null;
	}
}
