/*
 * Orders AppInfo rows by name using the locale's collation, or by file size or date, and reverses
 * the result when desc is set.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.Context;

import java.text.Collator;
import java.util.Comparator;

// sortBy 0 name, 1 size, 2 date.
public final class AppComparator implements Comparator {

	private final Collator collator;
	private final boolean desc;
	private final int sortBy;

	public AppComparator(Context context, boolean desc, int sortBy) {
		collator = Collator.getInstance(context.getResources().getConfiguration().locale);
		this.desc = desc;
		this.sortBy = sortBy;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		AppInfo a = (AppInfo) lhs;
		AppInfo b = (AppInfo) rhs;
		// Any sortBy other than 1 or 2 sorts by name. Sizes 70000 and 50000 give 1, so with desc
		// set, the 70000-byte app comes first.
		int result = sortBy == 1 ? Long.compare(a.size, b.size)
				: sortBy == 2 ? Long.compare(a.date, b.date)
						: collator.compare(a.appName, b.appName);
		return desc ? -result : result;
	}
}
