/*
 * Loads and saves one tab's sort column and direction in the default shared preferences, keyed by
 * the AppType ordinal; sortBy uses the codes of AppComparator.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// Saved per AppType; name ascending until then.
public final class SortState {

	public int sortBy;
	public boolean isDesc;

	public static SortState getState(Context context, AppType type) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SortState state = new SortState();
		// For TRASH, ordinal 2, the keys are key_sort_by_2 and key_sort_desc_2.
		state.sortBy = prefs.getInt("key_sort_by_" + type.ordinal(), 0);
		state.isDesc = prefs.getBoolean("key_sort_desc_" + type.ordinal(), false);
		return state;
	}

	public static void saveState(Context context, int sortBy, boolean isDesc, int typeOrdinal) {
		// commit writes the values before it returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("key_sort_by_" + typeOrdinal, sortBy)
				.putBoolean("key_sort_desc_" + typeOrdinal, isDesc).commit();
	}
}
