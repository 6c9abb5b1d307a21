/*
 * Asks the PackageManager, fetched once at construction, about one package: whether it is disabled
 * and which launcher activity it has.
 */
package com.norbelia.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class PackageHelper {

	private final PackageManager pm;

	private PackageHelper(Context context) {
		pm = context.getPackageManager();
	}

	public static PackageHelper getInstance(Context context) {
		return new PackageHelper(context);
	}

	// A package that is not installed (any more) is not disabled.
	public final boolean isAppDisabled(String pkg) {
		try {
			// Only the two disabled states count; default, enabled and disabled-until-used all
			// read as not disabled.
			int state = pm.getApplicationEnabledSetting(pkg);
			return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public final ResolveInfo getMainActionResolveInfo(String pkg) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Because the launcher query is limited to pkg, a null result means the app cannot be
		// opened.
		List list = pm.queryIntentActivities(intent.setPackage(pkg), 0);
		return list.isEmpty() ? null : (ResolveInfo) list.get(0);
	}
}
