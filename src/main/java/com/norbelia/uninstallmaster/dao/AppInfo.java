package com.norbelia.uninstallmaster.dao;

// An installed app or a trash APK. The filter matches toString, the name.
public final class AppInfo {

	public String appName;
	public String pkgName;
	public String srcFile;
	public long size;
	public long date;
	public boolean isSystemApp;
	public boolean checked;

	@Override
	public String toString() {
		return appName;
	}
}
