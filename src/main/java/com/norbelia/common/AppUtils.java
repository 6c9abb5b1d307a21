/*
 * Wraps intents that leave this app: sharing a file through a chooser, launching a package, and
 * opening a package's market page or its settings page. The static helpers take a Context on each
 * call. The instance methods use the Context given to getInstance, which builds a new object every
 * time.
 */
package com.norbelia.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;

public final class AppUtils {

	private final Context context;

	private AppUtils(Context context) {
		this.context = context;
	}

	public static AppUtils getInstance(Context context) {
		return new AppUtils(context);
	}

	public static void shareIt(Context context, String subject, String text,
			String chooserTitle, String file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The stream is labelled as an APK whatever file is passed.
		intent.setType("application/vnd.android.package-archive");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	public static void launchApp(Context context, String pkg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		// A package with no launcher activity gets a null intent, so nothing starts.
		if (intent != null)
			context.startActivity(intent);
	}

	public final void findAppsDetailInMarket(String pkg) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + pkg)));
	}

	public final void showInstalledAppDetails(String pkg) {
		context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", pkg, null)));
	}
}
