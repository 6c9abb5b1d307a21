/*
 * Hosts one list fragment per AppType as action-bar tabs and sends each user action to the
 * selected fragment, held in current. These actions are the search text, the sort menu, the bottom
 * button with its recycle-bin dialog, and the banner's close message. The fragments are built in
 * onCreate, current is set by tab selection, and the callbacks that use current expect a tab to
 * have been selected. When any fragment finishes loading, it is filtered again with the search
 * text, and the status line is refreshed if that fragment is the visible one.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norbelia.uninstallmaster.common.UMApplication;
import com.norbelia.uninstallmaster.dao.AppType;
import com.xiezaiapp.masteruninstallersa.R;

/**
 * Tabs Installed, System and Recycle bin, with the search field, status line and button of the
 * selected one.
 */
public final class MainActivity extends SherlockFragmentActivity implements AppListCallback,
		ActionBar.TabListener, TextWatcher, Handler.Callback, View.OnClickListener,
		DialogInterface.OnClickListener {

	private final BaseAppListFragment[] fragments = new BaseAppListFragment[3];
	private BaseAppListFragment current;
	private TextView status;
	private Button button;
	private EditText search;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// The tabs' fragments are made anew.
		super.onCreate(null);
		setContentView(R.layout.main);
		status = (TextView) findViewById(R.id.status);
		button = (Button) findViewById(android.R.id.button1);
		button.setOnClickListener(this);
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(this);
		// The fragments get this handler to post messages to handleMessage on the main thread.
		Handler handler = new Handler(this);
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Same order as AppType.values(), so index i pairs a title, a type and fragments[i], as
		// onLoadFinished expects.
		int[] titles = { R.string.tab_user, R.string.tab_system, R.string.tab_trash };
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = AppListFragment.newInstance(getString(titles[i]), AppType.values()[i],
					handler);
			// The tab listener finds the fragment through this tag.
			bar.addTab(bar.newTab().setText(titles[i]).setTag(fragments[i]).setTabListener(this));
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Checked on every resume, so installing the unlocker while the activity is paused removes
		// each banner.
		if (((UMApplication) getApplication()).isUnlockAllow()) {
			for (BaseAppListFragment fragment : fragments)
				fragment.removeAd();
		}
	}

	// Shown and hidden, so that every list goes on loading.
	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		current = (BaseAppListFragment) tab.getTag();
		if (current.isAdded()) {
			ft.show(current);
			// A fragment added for the first time has not loaded yet; onLoadFinished shows its
			// status later.
			showStatus();
		} else {
			ft.add(R.id.list_container, current);
		}
		button.setText(current.getType() == AppType.TRASH ? R.string.trash_actions
				: R.string.uninstall);
	}

	@Override
	public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.hide((BaseAppListFragment) tab.getTag());
	}

	@Override
	public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public final void onLoadFinished(AppType type) {
		// Else a filtered list keeps its old rows.
		fragments[type.ordinal()].queryApps(search.getText().toString());
		// A load in another tab leaves the status line alone.
		if (current.getType() == type)
			showStatus();
	}

	private void showStatus() {
		// With three apps, none frozen or checked, this reads "3 apps, 0 frozen, 0 checked".
		status.setText(getString(R.string.status, current.getFileCount(),
				current.getFileFrozenCount(), current.getCheckedCount()));
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Only the selected tab is filtered.
		current.queryApps(s.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Item ids are the sort columns: 0 name, 1 size, 2 date.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.sort_by_name);
		menu.add(0, 1, 1, R.string.sort_by_size);
		menu.add(0, 2, 2, R.string.sort_by_date);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		current.sort(item.getItemId());
		// Applies the search text again to the newly sorted rows.
		afterTextChanged(search.getText());
		return true;
	}

	@Override
	public final void onClick(View view) {
		// A choice from the recycle-bin list comes back through onClick(DialogInterface, int) as
		// the item index.
		if (current.getType() == AppType.TRASH)
			CommonDialog.buildListItemsDialog(R.string.tab_trash, 0,
					getResources().getTextArray(R.array.recycle_actions), this)
					.show(getSupportFragmentManager());
		else
			current.uninstall();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This activity is the listener only for the recycle-bin list, so which is an index into
		// that list.
		current.doRecycleBinActions(which);
	}

	/**
	 * Message 6 is the banner's close button.
	 */
	@Override
	public final boolean handleMessage(Message msg) {
		// Returning false for any other message lets the handler process it itself.
		if (msg.what != 6)
			return false;
		// Pressing the positive button opens the unlocker's market page, as the tests check.
		CommonDialog.buildConfirmDialog(getString(R.string.purchase), 0,
				getString(R.string.unlocker_remove_ad), getString(R.string.purchase),
				new MarketLinkClickListener(this)).show(getSupportFragmentManager());
		return true;
	}
}
