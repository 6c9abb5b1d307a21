/*
 * Collects a dialog's parts in fields through static builders and chained setters, then turns them
 * into an AlertDialog when the fragment creates its dialog. title and positive hold either a
 * string resource id or a String, and text resolves them; negative is always an id. The builders
 * fill the fields before show is called, and onCreateDialog reads them as they stand.
 */
package com.norbelia.uninstallmaster.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Titles and button texts are string ids or strings; a title or icon of 0 means none.
 */
public final class CommonDialog extends DialogFragment {

	private Object title;
	private int icon;
	private String message;
	private CharSequence[] items;
	private OnClickListener itemsListener;
	private CheckBox checkBox;
	/**
	 * Null means no positive button. An Integer comes from setPositiveButton, a String from
	 * buildConfirmDialog.
	 */
	private Object positive;
	private OnClickListener positiveListener;
	/**
	 * 0 means no negative button.
	 */
	private int negative;
	private OnClickListener negativeListener;

	private static CommonDialog build(Object title, int icon, String msg) {
		CommonDialog dialog = new CommonDialog();
		dialog.title = title;
		dialog.icon = icon;
		dialog.message = msg;
		return dialog;
	}

	public static CommonDialog buildAlertDialog(int title, int icon, String msg) {
		// With a null listener, the OK button only dismisses the dialog.
		return build(title, icon, msg).setPositiveButton(android.R.string.ok, null);
	}

	public static CommonDialog buildAlertDialog(String title, int icon, String msg) {
		return build(title, icon, msg).setPositiveButton(android.R.string.ok, null);
	}

	public static CommonDialog buildConfirmDialog(String title, int icon, String msg,
			String positive, OnClickListener listener) {
		// Cancel is given as an id and the positive text as a String, which positive can hold
		// because it is an Object.
		CommonDialog dialog = build(title, icon, msg).setNegativeButton(android.R.string.cancel,
				null);
		dialog.positive = positive;
		dialog.positiveListener = listener;
		return dialog;
	}

	/**
	 * The checkbox starts at the value stored under prefKey and stores each change at once.
	 */
	public static CommonDialog buildCheckBoxDialog(Context context, int title, int icon,
			String msg, String checkText, final String prefKey, boolean defaultChecked) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		CommonDialog dialog = build(title, icon, msg);
		dialog.checkBox = new CheckBox(context);
		dialog.checkBox.setText(checkText);
		dialog.checkBox.setChecked(prefs.getBoolean(prefKey, defaultChecked));
		dialog.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Saved on every toggle, even if the dialog is cancelled afterwards.
				prefs.edit().putBoolean(prefKey, isChecked).commit();
			}
		});
		// There are no buttons yet; callers chain setPositiveButton or setNegativeButton.
		return dialog;
	}

	public static CommonDialog buildListItemsDialog(int title, int icon, CharSequence[] items,
			OnClickListener listener) {
		// No message, only the items; the listener receives the tapped index as which.
		CommonDialog dialog = build(title, icon, null);
		dialog.items = items;
		dialog.itemsListener = listener;
		return dialog;
	}

	public final CommonDialog setPositiveButton(int text, OnClickListener listener) {
		// Autoboxed to an Integer, which text resolves as a resource id.
		positive = text;
		positiveListener = listener;
		return this;
	}

	public final CommonDialog setNegativeButton(int text, OnClickListener listener) {
		negative = text;
		negativeListener = listener;
		return this;
	}

	public final void show(FragmentManager manager) {
		show(manager, "");
	}

	private String text(Object text) {
		// A nonzero Integer gives its string and a String gives itself. Integer 0 or null gives
		// null, so a title of 0 sets no title.
		return text instanceof Integer && (Integer) text != 0 ? getString((Integer) text)
				: text instanceof String ? (String) text : null;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Title, message, checkbox and items are passed even when null; only the icon and the
		// buttons are checked against their unset values.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(text(title)).setMessage(message).setView(checkBox)
				.setItems(items, itemsListener);
		if (icon != 0)
			builder.setIcon(icon);
		if (positive != null)
			builder.setPositiveButton(text(positive), positiveListener);
		if (negative != 0)
			builder.setNegativeButton(negative, negativeListener);
		return builder.create();
	}
}
