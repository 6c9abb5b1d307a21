/*
 * Reads the user's choices from the default shared preferences and provides the trash folders
 * under the app's external files directory.
 */
package com.norbelia.uninstallmaster.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

// The keys the dialogs write, with the defaults they show, and the trash folder.
public final class AppSettings {

	private final Context context;
	private final SharedPreferences prefs;

	public AppSettings(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public final boolean isMoveToTrash() {
		return prefs.getBoolean("key_moveto_trash", true);
	}

	public final boolean isNotShowSetAppStateTips() {
		return prefs.getBoolean("key_notshow_set_appstate_tips", false);
	}

	public final boolean isRestoreDelTrash() {
		return prefs.getBoolean("key_restore_del_trash", true);
	}

	// Holds <package>.apk files.
	public final File getTrashDir(boolean system) {
		// The system folder sits inside the user folder, and AppLoader passes over it there
		// because it is not a file. mkdirs runs on every call, so the folder exists again even if
		// it was deleted in between.
		File dir = new File(context.getExternalFilesDir(null), system ? "trash/system" : "trash");
		dir.mkdirs();
		return dir;
	}
}
