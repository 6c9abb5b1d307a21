package com.norbelia.uninstallmaster.dao;

import android.widget.CheckBox;
import android.widget.TextView;

// The checkbox's tag is the row's AppInfo.
public final class ViewHolder {

	public CheckBox cBox;
	public TextView name;
	public TextView size;
	public TextView frozen;
}
