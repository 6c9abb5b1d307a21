/*
 * Shows one category of apps, chosen by the AppType in the fragment arguments, as a checkable
 * list. It loads the apps through an AppLoader on loader 0 and applies the saved sort once loading
 * finishes. Long clicks, context menu items and calls from the hosting activity end in
 * performAction or the confirm methods. These check the selection and root access, then open
 * dialogs whose listener classes start the uninstall, restore, delete or freeze work. onCreate has
 * to run before onActivityCreated, which creates the adapter, so several activity-facing methods
 * skip their work while the adapter is still null.
 */
package com.norbelia.uninstallmaster.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adnetwork.AdBannerView;
import com.norbelia.common.AppUtils;
import com.norbelia.common.FormatUtils;
import com.norbelia.common.LogUtil;
import com.norbelia.common.PackageHelper;
import com.norbelia.common.UiHelper;
import com.norbelia.common.root.RootManager;
import com.norbelia.common.storage.StorageUtils;
import com.norbelia.common.storage.StoreSizeType;
import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.common.UMApplication;
import com.norbelia.uninstallmaster.dao.AppAdapter;
import com.norbelia.uninstallmaster.dao.AppComparator;
import com.norbelia.uninstallmaster.dao.AppInfo;
import com.norbelia.uninstallmaster.dao.AppLoader;
import com.norbelia.uninstallmaster.dao.AppType;
import com.norbelia.uninstallmaster.dao.SortState;
import com.norbelia.uninstallmaster.dao.ViewHolder;
import com.xiezaiapp.masteruninstallersa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppListFragment extends BaseAppListFragment implements LoaderManager.LoaderCallbacks,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	public static final String KEY_TITLE = "key_title";
	public static final String KEY_TYPE = "key_type";

	/**
	 * Created in onActivityCreated but set as the list adapter only when a load finishes; its
	 * checked rows feed uninstall, restore and delete.
	 */
	AppAdapter adapter;
	Button positiveButton;
	// Sort direction (descending or not) per sort column
	SparseBooleanArray sortDescending;
	boolean trashMode;
	List items;

	private AppListCallback callback;
	/**
	 * Inflated only while this field is null, so the same header view is reused if
	 * onActivityCreated runs again on this instance.
	 */
	private View adView;
	/**
	 * Set in onCreate; ChangeStateTask and the ad and dialog code reach the application context
	 * through this field.
	 */
	UMApplication application;
	/**
	 * Static, so each newInstance call replaces it for every instance, and AdClickListener posts
	 * to whichever handler was passed last.
	 */
	static Handler messageHandler;

	public AppListFragment() {
	}

	/**
	 * The adapter stores the AppInfo as the tag of the row's checkbox, and the row view's tag is
	 * its ViewHolder, so the row must carry that tag.
	 */
	private static AppInfo getAppFromMenuInfo(
			AdapterView.AdapterContextMenuInfo adapterContextmenuinfo) {
		return (AppInfo) ((ViewHolder) adapterContextmenuinfo.targetView
				.getTag()).cBox.getTag();
	}

	/**
	 * UiHelper.checkSelect must accept the count before the dialog opens. The count, e.g. 3, is
	 * formatted into the confirmation text, and on OK DeleteConfirmListener deletes exactly this
	 * list.
	 */
	private void confirmDelete(List list) {
		int count = list.size();
		if (UiHelper.getInstance(application).checkSelect(count)) {
			CommonDialog.buildConfirmDialog(
					getString(R.string.delete),
					0,
					getString(R.string.delete_file_confirm, count), getString(android.R.string.ok),
					new DeleteConfirmListener(this, list)).show(getFragmentManager(), "");
		}
	}

	/**
	 * Splits the apps into system and user lists and sums only the system app sizes, because only
	 * those are checked against free space under /system/app; e.g. system apps of 4 MB and 6 MB
	 * need 10 MB free there.
	 */
	private void confirmRestore(List list) {
		int count = list.size();
		if (UiHelper.getInstance(application).checkSelect(count)) {
			List systemList = new ArrayList();
			List userList = new ArrayList();
			long systemSize = 0;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				AppInfo app = (AppInfo) iterator.next();
				if (app.isSystemApp) {
					systemList.add(app);
					systemSize += app.size;
				}
				if (!app.isSystemApp) {
					userList.add(app);
				}
			}
			// Restoring system apps needs root
			if (systemList.size() > 0) {
				if (!RootManager.getInstance(getActivity()).isCanSu()) {
					CommonDialog.buildAlertDialog(R.string.restore, 0, getString(R.string.restore_roottips)).show(getFragmentManager(),
							"");
					return;
				}
			}
			// Free space is checked only after the root check, so a missing root is reported
			// first.
			if (StorageUtils.getStoreSize(StoreSizeType.AVAILABLE,
					new File("/system/app/")) < systemSize) {
				CommonDialog.buildAlertDialog(
						R.string.restore,
						0,
						getString(R.string.restore_insufficient, FormatUtils
								.formatBytes(getActivity(), systemSize))).show(getFragmentManager(), "");
				return;
			}
			// The message gets the user and system counts, e.g. 2 and 1, and
			// RestoreConfirmListener later receives both lists unchanged.
			CommonDialog dialog = CommonDialog.buildCheckBoxDialog(
					getActivity(),
					R.string.restore,
					0,
					getString(R.string.restore_confirm, userList.size(), systemList.size()),
					getString(R.string.del_trash_file), "key_restore_del_trash", true);
			dialog.setPositiveButton(android.R.string.ok,
					new RestoreConfirmListener(this, userList, systemList));
			dialog.setNegativeButton(android.R.string.cancel, null);
			dialog.show(getFragmentManager(), "");
		}
	}

	/**
	 * Only the system tab needs root, and there the check stops before any dialog opens. On that
	 * tab the message starts with a numbered system-app warning, so it reads "1、warning", a
	 * newline, then "2、" and the usual text for the count.
	 */
	private void confirmUninstall(List items) {
		int count = items.size();
		if (UiHelper.getInstance(application).checkSelect(count)) {
			boolean systemTab = getArguments().getSerializable(
					KEY_TYPE) == AppType.SYSTEM;
			if (systemTab) {
				if (!RootManager.getInstance(getActivity())
						.isCanSu()) {
					CommonDialog.buildAlertDialog(
									getString(R.string.app_name),
									0,
									getString(R.string.notcansu_tips)).show(
									getFragmentManager(), "root");
					return;
				}
			}
			StringBuilder message = new StringBuilder();
			if (systemTab) {
				message.append("1、")
						.append(getString(R.string.uninstall_sysapp_tips))
						.append("\n").append("2、");
			}
			message.append(getString(R.string.before_user_uninstall, count));
			CommonDialog dialog = CommonDialog.buildCheckBoxDialog(
							getActivity(),
							R.string.uninstall,
							0,
							message.toString(),
							getString(R.string.moveto_trash),
							"key_moveto_trash",
							true);
			// OK passes the same list to UninstallConfirmListener, which reads the move-to-trash
			// setting at click time.
			dialog.setPositiveButton(
					android.R.string.ok,
					new UninstallConfirmListener(this, items));
			dialog.setNegativeButton(android.R.string.cancel, null);
			dialog.show(getFragmentManager(), "checkbox");
		}
	}

	/**
	 * Title and type go into the arguments, which onCreate, getType and onCreateLoader read back
	 * later; the handler goes into the shared static field instead.
	 */
	public static AppListFragment newInstance(String title,
			AppType type, Handler msgHandler) {
		AppListFragment fragment = new AppListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TITLE, title);
		bundle.putSerializable(KEY_TYPE, type);
		fragment.setArguments(bundle);
		messageHandler = msgHandler;
		return fragment;
	}

	/**
	 * Runs the action picked in the long-click dialog on one app, wrapped in a one-element list so
	 * the shared confirm methods apply. Indices follow the dialog order built in onItemLongClick:
	 * 0 uninstall, 1 share, 2 freeze toggle, 3 market page, 4 app details, 5 open. In trash mode 0
	 * restores and 2 deletes.
	 */
	final void performAction(AppInfo app, int which, boolean trashMode) {
		List list = new ArrayList();
		list.add(app);
		switch (which) {
		case 0:
			if (!trashMode)
				confirmUninstall(list);
			else
				confirmRestore(list);
			break;

		case 1:
			AppUtils.shareIt(getActivity(),
					getString(R.string.app_name),
					getString(R.string.share_app_content, getString(R.string.app_name), app.appName),
					getString(R.string.str_pls_select_share_way), app.srcFile);
			break;

		case 2:
			if (!trashMode) {
				boolean isDisabled = PackageHelper.getInstance(
						getActivity()).isAppDisabled(app.pkgName);
				AppSettings settings = new AppSettings(
						getActivity());
				// Freezing and unfreezing need the unlock; without it the user gets a purchase
				// prompt and nothing changes.
				if (application.isUnlockAllow()) {
					// The tip dialog opens only when freezing and only if the user has not turned
					// the tip off, so its title always resolves to freeze here; unfreezing or a
					// suppressed tip changes the state at once.
					if (!isDisabled && !settings.isNotShowSetAppStateTips()) {
						CommonDialog dialog = CommonDialog.buildCheckBoxDialog(
										getActivity(),
										isDisabled ? R.string.unfreeze
												: R.string.freeze, 0,
										getString(R.string.set_state_tips, app.appName),
										getString(R.string.notshow_next),
										"key_notshow_set_appstate_tips", false);
						dialog.setPositiveButton(
								android.R.string.ok,
								new FreezeConfirmListener(this,
										isDisabled, app));
						dialog.setNegativeButton(android.R.string.cancel,
								null);
						dialog.show(getFragmentManager());
					} else {
						changeFreezeState(isDisabled, app.pkgName);
					}
				} else {
					CommonDialog.buildConfirmDialog(
							getString(R.string.purchase), 0,
							getString(R.string.unlocker_buy_single_funtion)
									+ getString(R.string.unlocker_buy_tips_extra),
							getString(R.string.purchase),
							new PurchaseClickListener(this)).show(
							getFragmentManager());
					return;
				}

			} else {
				confirmDelete(list);
			}
			break;

		case 3:
			AppUtils.getInstance(
					getActivity()).findAppsDetailInMarket(app.pkgName);
			break;

		case 5:
			AppUtils.launchApp(
					getActivity(), app.pkgName);
			break;

		case 4:
			AppUtils.getInstance(
					getActivity()).showInstalledAppDetails(app.pkgName);
			break;
		}
	}

	/**
	 * isDisabled true means the app is frozen now and will be unfrozen. The progress dialog is
	 * shown here on the UI thread, then ChangeStateTask does the root work on the slow handler and
	 * closes the dialog through StateChangeUiRunnable.
	 */
	final void changeFreezeState(boolean isDisabled, String pkgName) {
		ComponentName componentName = new ComponentName(pkgName,
				"");
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog
				.setMessage(isDisabled ? getString(R.string.unfreezing)
						: getString(R.string.freezing));
		progressDialog.show();
		application.getHandler().getSlowHandler().post(new ChangeStateTask(this, isDisabled, componentName, progressDialog));
	}

	@Override
	public final void doRecycleBinActions(int which) {
		switch (which) {
		case 0:
			restore();
			break;

		case 1:
			confirmDelete(adapter.getSelectedItems());
			return;

		case 2:
			confirmDelete(adapter.getList());
			break;
		default:
			break;
		}
	}

	@Override
	public final int getCheckedCount() {
		return adapter.getSelectedItems().size();
	}

	@Override
	public final int getFileCount() {
		return adapter.getCount();
	}

	@Override
	public final int getFileFrozenCount() {
		return adapter.getFrozenCount();
	}

	@Override
	public final AppType getType() {
		return (AppType) getArguments().getSerializable(KEY_TYPE);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(this, "onActivityCreated" + (savedInstanceState == null));
		// Keeps the list hidden behind the progress indicator until onLoadFinished calls
		// setListShownNoAnimation(true).
		setListShown(false);
		setEmptyText(getString(R.string.no_records));
		getListView().setOnItemClickListener(this);
		sortDescending = new SparseBooleanArray();
		items = new ArrayList();
		// The ad header is added only for users without the unlock, and it goes in before any
		// adapter is set, since older ListView versions reject addHeaderView after setAdapter.
		if (!application.isUnlockAllow()) {
			if (adView == null) {
				adView = LayoutInflater.from(application).inflate(R.layout.adview,
								null);
				LinearLayout layout = (LinearLayout) adView
						.findViewById(R.id.ad);
				ImageView imageview = (ImageView) adView.findViewById(R.id.img_close_banner);
				AdBannerView banner = new AdBannerView(application);
				banner.setAdListener(new AdBanner(this, imageview));
				layout.addView(banner);
			}
			getListView().addHeaderView(adView);
		}
		getListView().setOnItemLongClickListener(this);
		registerForContextMenu(getListView());
		// The hosting activity must implement AppListCallback, or this cast throws.
		callback = (AppListCallback) getActivity();
		adapter = new AppAdapter(getActivity(),
				(AppType) getArguments().getSerializable(KEY_TYPE));
		// Load results go to onLoadFinished, which uses adapter, callback and sortDescending, so
		// all three must be set by then.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Item ids 1 to 3 match the ones added in onCreateContextMenu. Handled ids and any other
		// id both return the superclass result.
		AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		AppInfo appInfo = getAppFromMenuInfo(adaptercontextmenuinfo);
		LogUtil.d(this, "onContextItemSelected :" + appInfo.pkgName);
		switch (item.getItemId()) {
		case 3:
			AppUtils.shareIt(
					getActivity(),
					getString(R.string.app_name),
					getString(R.string.share_app_content, getString(R.string.app_name), appInfo.appName),
					getString(R.string.str_pls_select_share_way), appInfo.srcFile);
			break;

		case 1:
			List list = new ArrayList();
			list.add(appInfo);
			confirmUninstall(list);
			break;

		case 2:
			AppUtils.launchApp(
					getActivity(), appInfo.pkgName);
			break;

		default:
			return super.onContextItemSelected(item);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trashMode = getArguments().getSerializable(KEY_TYPE) == AppType.TRASH;
		positiveButton = (Button) getActivity()
				.findViewById(android.R.id.button1);
		// Set here so that it already exists when onActivityCreated builds the ad and the adapter.
		application = (UMApplication) getActivity()
				.getApplicationContext();
	}

	@Override
	public final void onCreateContextMenu(ContextMenu contextmenu, View view,
			ContextMenu.ContextMenuInfo contextmenuinfo) {
		AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) contextmenuinfo;
		ResolveInfo info = PackageHelper.getInstance(
				getActivity()).getMainActionResolveInfo(
				getAppFromMenuInfo(adaptercontextmenuinfo).pkgName);
		contextmenu.add(0, 1, 1, R.string.uninstall);
		// Open and share only make sense for launchable apps
		if (info != null) {
			contextmenu.add(0, 2, 2, R.string.open);
			contextmenu.add(0, 3, 3, R.string.share);
		}
		super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
	}

	@Override
	public final Loader onCreateLoader(int id,
			Bundle args) {
		return new AppLoader(getActivity(),
				(AppType) getArguments().getSerializable(KEY_TYPE));
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long rowId) {
		// Toggles the row's checkbox; rows with no tag are left alone.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null && holder.cBox != null)
			holder.cBox.setChecked(!holder.cBox.isChecked());
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view,
			int position, long id) {
		// While the ad header is present, getItem goes through the list's header-wrapping adapter,
		// so positions count the header too.
		AppInfo item = (AppInfo)
				adapterview.getAdapter().getItem(position);
		// The ad header has no AppInfo; true keeps its context menu shut.
		if (item == null)
			return true;
		boolean fromTrash = getArguments().getSerializable(KEY_TYPE) == AppType.TRASH;
		CharSequence items[];
		if (fromTrash) {
			items = getResources().getTextArray(R.array.recycle_items_click);
		} else {
			// Item order matches the action indices handled in performAction
			List list = new ArrayList();
			list.add(getString(R.string.uninstall));
			list.add(getString(R.string.share));
			list.add(PackageHelper.getInstance(application).isAppDisabled(item.pkgName) ? getString(R.string.unfreeze)
					: getString(R.string.freeze));
			list.add(getString(R.string.app_market_detail));
			list.add(getString(R.string.app_detail));
			if (PackageHelper.getInstance(getActivity())
					.getMainActionResolveInfo(item.pkgName) != null)
				list.add(getString(R.string.open));
			items = (CharSequence[]) list.toArray(new CharSequence[0]);
		}
		// ItemActionListener passes the picked index and the trash flag back to performAction.
		CommonDialog.buildListItemsDialog(0, 0, items, new ItemActionListener(this, item,
				fromTrash)).show(getFragmentManager(), "");
		return false;
	}

	@Override
	public final void onLoadFinished(Loader loader, Object obj) {
		onLoadFinished(loader, (List) obj);
	}

	/**
	 * Sets the adapter on every load, then applies the stored sort again. For example, if column 2
	 * was saved as descending, sortDescending[2] becomes true, so the next sort(2) switches to
	 * ascending. The activity is told last, once the adapter holds the data.
	 */
	public final void onLoadFinished(Loader loader, List list) {
		setListAdapter(adapter);
		adapter.setData(list);
		SortState state = SortState
				.getState(application, getType());
		sortDescending.put(state.sortBy, state.isDesc);
		adapter.sort(new AppComparator(application, state.isDesc, state.sortBy));
		setListShownNoAnimation(true);
		callback.onLoadFinished(getType());
	}

	@Override
	public final void onLoaderReset(Loader loader) {
	}

	@Override
	public final void queryApps(String s) {
		// Ignored until onActivityCreated has created the adapter.
		if (adapter != null) {
			adapter.getFilter().filter(s);
		}
	}

	@Override
	public final void removeAd() {
		// adView is the only header this class adds, and isAdded keeps getListView from being
		// reached after the fragment has been detached.
		if (adView != null && isAdded() && getListView() != null
				&& getListView().getHeaderViewsCount() > 0)
			getListView().removeHeaderView(adView);
	}

	@Override
	public final void restore() {
		if (adapter != null)
			confirmRestore(adapter.getSelectedItems());
	}

	@Override
	public final void sort(int sortBy) {
		if (adapter != null) {
			// Toggle the direction of the chosen column
			boolean descending = !sortDescending.get(sortBy);
			sortDescending.put(sortBy, descending);
			adapter.sort(new AppComparator(application,
					descending, sortBy));
			SortState.saveState(application, sortBy, descending,
					getType().ordinal());
		}
	}

	@Override
	public final void uninstall() {
		if (adapter != null)
			confirmUninstall(adapter.getSelectedItems());
	}
}
