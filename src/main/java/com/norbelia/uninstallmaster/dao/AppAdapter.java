/*
 * Keeps two views of the data. list holds every app given to setData, while the ArrayAdapter's own
 * items are what the filter narrows and what getView shows. Selection and counts walk list, so
 * rows hidden by a search still count. The check state lives in each AppInfo and is reached
 * through the checkbox's tag, so it survives both filtering and row recycling.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norbelia.common.FormatUtils;
import com.norbelia.common.PackageHelper;
import com.xiezaiapp.masteruninstallersa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows with checkbox, name, size and, for installed apps, the frozen mark. The checkbox writes
 * the app's checked flag.
 */
public final class AppAdapter extends ArrayAdapter
		implements CompoundButton.OnCheckedChangeListener {

	private final AppType type;
	private final PackageHelper packageHelper;
	/**
	 * Starts empty, so the counts work before the first load.
	 */
	private List list = new ArrayList();

	public AppAdapter(Context context, AppType type) {
		super(context, R.layout.app_item);
		this.type = type;
		packageHelper = PackageHelper.getInstance(context);
	}

	public final void setData(List data) {
		list = data;
		// clear and addAll each notify the list view, which then redraws from the new data.
		clear();
		addAll(data);
	}

	/**
	 * Every row, whatever the filter shows.
	 */
	public final List getList() {
		return list;
	}

	public final List getSelectedItems() {
		List selected = new ArrayList();
		for (Object app : list) {
			if (((AppInfo) app).checked)
				selected.add(app);
		}
		return selected;
	}

	public final int getFrozenCount() {
		int count = 0;
		for (Object app : list) {
			if (isFrozen((AppInfo) app))
				count++;
		}
		return count;
	}

	private boolean isFrozen(AppInfo app) {
		// Trash APKs never show as frozen, even when an installed package of that name is
		// disabled. Each call asks the package manager again.
		return type != AppType.TRASH && packageHelper.isAppDisabled(app.pkgName);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// Only a freshly inflated row gets a holder and a listener; recycled rows reuse both.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.app_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.cBox = (CheckBox) view.findViewById(R.id.check);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.size = (TextView) view.findViewById(R.id.size);
			holder.frozen = (TextView) view.findViewById(R.id.frozen);
			holder.cBox.setOnCheckedChangeListener(this);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// getItem indexes the filtered items, not list.
		AppInfo app = (AppInfo) getItem(position);
		// Tagged first, so that setChecked writes to this row's app.
		holder.cBox.setTag(app);
		holder.cBox.setChecked(app.checked);
		holder.name.setText(app.appName);
		holder.size.setText(FormatUtils.formatBytes(getContext(), app.size));
		holder.frozen.setVisibility(isFrozen(app) ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		((AppInfo) button.getTag()).checked = isChecked;
	}
}
