/*
 * Drives MainActivity under Robolectric the way a user would, through tabs, taps, long presses,
 * the search field, the menu and dialogs. It then checks the rows, dialogs, toasts, started
 * intents and files. setUp installs fake packages whose APK sizes follow their labels and places
 * one APK in the trash. start builds the activity, and settle waits for the loaders, tasks and
 * both loopers; the helpers that start work call settle afterwards, and rows calls it before
 * reading.
 */
package com.norbelia.uninstallmaster.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelia.common.FormatUtils;
import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.common.UMApplication;
import com.xiezaiapp.masteruninstallersa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

// Each job from MainActivity as a user does it. Root is stubs/su.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Tests read SU_LOG for the commands run as root. While SU_DENY exists, root fails and the app
	 * shows "This needs root.".
	 */
	static final File SU_LOG = new File("target/su.log"), SU_DENY = new File("target/su.deny");
	/**
	 * The URL that findAppsDetailInMarket builds for the package isUnlockAllow looks for.
	 */
	static final String MARKET_UNLOCKER = "market://details?id=com.xiezaiapp.masteruninstaller";
	final Context context = RuntimeEnvironment.getApplication();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	// Notes (launchable) and Weather, user apps; Clock, a system app; one APK in the trash.
	@Before
	public void setUp() throws Exception {
		install("org.example.notes", "Notes", false);
		install("org.example.weather", "Weather", false);
		install("org.example.clock", "Clock", true);
		ComponentName main = new ComponentName("org.example.notes", "Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only Notes gets a launcher activity, so only its menus offer Open.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
		trash("org.example.old", false);
		// Each test starts with root allowed and an empty log.
		SU_LOG.delete();
		SU_DENY.delete();
	}

	// Its APK has 10 kB a letter of the label.
	void install(String pkg, String label, boolean system) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.applicationInfo.sourceDir = context.getCacheDir() + "/" + pkg;
		// Notes and Clock get 50000 bytes and Weather 70000, so sorting by size puts Weather
		// before Notes.
		Files.write(new File(info.applicationInfo.sourceDir).toPath(), new byte[label.length() * 10000]);
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	// The build's APK of this app serves.
	File trash(String pkg, boolean system) throws Exception {
		File file = trashed(pkg, system);
		// A trash copy of this app's own APK is listed under this app's label.
		Files.copy(new File("target/resources.ap_").toPath(), file.toPath());
		return file;
	}

	void start() {
		// Runs the activity through its lifecycle until it is resumed and visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle();
	}

	// Until the main thread has nothing due and no loader or task thread is at work.
	void settle() {
		// Stops after three quiet rounds in a row; the cap of 2000 rounds with 5 ms pauses limits
		// the wait to about 10 seconds.
		for (int i = 0, quiet = 0; quiet < 3 && i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Also runs the work posted to the application's slow thread.
			shadowOf(((UMApplication) context).getHandler().getSlowHandler().getLooper()).idle();
			// Gives loader and AsyncTask threads real time to run.
			LockSupport.parkNanos(5000000);
			quiet = shadowOf(Looper.getMainLooper()).isIdle() && !working() ? quiet + 1 : 0;
		}
	}

	static boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// An idle pool thread waits inside getTask, so an AsyncTask thread anywhere else is
			// running a task.
			if (thread.getKey().getName().contains("AsyncTask")
					&& !Arrays.toString(thread.getValue()).contains("getTask"))
				return true;
		}
		return false;
	}

	void selectTab(int index) {
		activity.getSupportActionBar().setSelectedNavigationItem(index);
		settle();
	}

	AppListFragment tab() {
		return (AppListFragment) activity.getSupportActionBar().getSelectedTab().getTag();
	}

	List<String> rows() {
		settle();
		List<String> rows = new ArrayList<>();
		ListView list = tab().getListView();
		// With headers present, the adapter counts them too, so starting at the header count lists
		// only the app rows.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		return rows;
	}

	int position(int row) {
		// The banner header takes position 0 while it is shown.
		return tab().getListView().getHeaderViewsCount() + row;
	}

	View row(int row) {
		// A child index equals the position only while the list is scrolled to the top.
		return tab().getListView().getChildAt(position(row));
	}

	void tap(int row) {
		tab().getListView().performItemClick(row(row), position(row), 0);
	}

	void longPress(int row) {
		// Calls the fragment's long-click handler directly, with the same view and position a real
		// press would give.
		tab().onItemLongClick(tab().getListView(), row(row), position(row), 0);
		settle();
	}

	void button() {
		activity.findViewById(android.R.id.button1).performClick();
		settle();
	}

	static AlertDialog dialog() {
		// Null when no dialog has been shown, which the uninstall test relies on.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	void choose(int item) {
		shadowOf(dialog()).clickOnItem(item);
		settle();
	}

	void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	Intent started() {
		// Each call takes the next started intent, so each started activity is seen once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	File trashed(String pkg, boolean system) {
		// The same path the app's trash code builds, used to check that files appear and
		// disappear.
		return new File(new AppSettings(context).getTrashDir(system), pkg + ".apk");
	}

	@Test
	public void tabsListUserSystemAndTrashedApps() {
		start();
		// Rows are in collation order; the three user apps give "3 apps, 0 frozen, 0 checked".
		assertEquals("[Notes, Uninstall Master, Weather]", rows().toString());
		assertEquals("3 apps, 0 frozen, 0 checked",
				((TextView) activity.findViewById(R.id.status)).getText().toString());
		selectTab(1);
		assertEquals("[Clock]", rows().toString());
		selectTab(2);
		assertEquals("[Uninstall Master]", rows().toString());
	}

	@Test
	public void listsReloadWhenPackagesChange() throws Exception {
		start();
		((EditText) activity.findViewById(R.id.search)).setText("ma");
		// The search text was set before Maps existed, so the reload has to filter again for Maps
		// to pass.
		install("org.example.maps", "Maps", false);
		// ArrayAdapter's filter matches the start of any word regardless of case, so "ma" keeps
		// Maps and the word Master.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:maps")));
		assertEquals("[Maps, Uninstall Master]", rows().toString());
	}

	@Test
	public void tapTogglesTheRowsCheckbox() {
		start();
		// In name order, row 2 is Weather.
		tap(2);
		assertEquals(1, tab().getCheckedCount());
		tap(2);
		assertEquals(0, tab().getCheckedCount());
	}

	@Test
	public void searchFiltersByName() {
		start();
		EditText search = (EditText) activity.findViewById(R.id.search);
		search.setText("wea");
		settle();
		assertEquals("[Weather]", rows().toString());
		search.setText("");
		settle();
		assertEquals(3, rows().size());
	}

	@Test
	public void sortFlipsEachPressAndIsKeptPerTab() {
		start();
		// Item 1 is size; the first press lists the largest first, Weather's 70000 bytes before
		// Notes' 50000.
		shadowOf(activity).clickMenuItem(1);
		assertEquals("[Weather, Notes, Uninstall Master]", rows().toString());
		shadowOf(activity).clickMenuItem(1);
		assertEquals("[Uninstall Master, Notes, Weather]", rows().toString());
		// Name, pressed once, sorts descending, and the new activity below reads that order back
		// from preferences.
		shadowOf(activity).clickMenuItem(0);
		start();
		assertEquals("[Weather, Uninstall Master, Notes]", rows().toString());
		selectTab(2);
		// Sorting the trash tab by date leaves the user tab's saved order unchanged.
		shadowOf(activity).clickMenuItem(2);
		start();
		assertEquals("[Weather, Uninstall Master, Notes]", rows().toString());
	}

	@Test
	public void uninstallMovesCheckedAppsToTrashAndStartsTheUninstaller() {
		start();
		// No row is checked yet, so there is a toast and no dialog.
		button();
		assertEquals("Select an app first", ShadowToast.getTextOfLatestToast());
		assertNull(dialog());
		tap(0);
		button();
		// Moving to trash is on by default, so Notes' APK is copied and then its uninstall screen
		// opens.
		ok();
		assertTrue(trashed("org.example.notes", false).exists());
		assertEquals("package:org.example.notes", started().getDataString());
	}

	@Test
	public void systemAppsAreRemovedAsRootOnly() throws Exception {
		start();
		selectTab(1);
		tap(0);
		SU_DENY.createNewFile();
		button();
		assertEquals("This needs root.", message());
		SU_DENY.delete();
		button();
		// Root works again, so the removal confirmation appears, and pressing ok runs rm through
		// su.
		assertTrue(message().startsWith("1、Removing system apps"));
		ok();
		assertTrue(Files.readString(SU_LOG.toPath()).contains(
				"rm " + context.getCacheDir() + "/org.example.clock"));
		// The APK was copied into trash/system before su removed it.
		assertTrue(trashed("org.example.clock", true).exists());
	}

	@Test
	public void restoreNeedsRootAndRoomForSystemApps() throws Exception {
		// The trash now has two rows: the user copy from setUp and this system copy.
		File system = trash("org.example.clock", true);
		start();
		selectTab(2);
		tap(0);
		tap(1);
		SU_DENY.createNewFile();
		button();
		// Item 0 of the recycle-bin list is Restore.
		choose(0);
		assertEquals("Restoring system apps needs root.", message());
		SU_DENY.delete();
		button();
		// Root works now, but /system/app/ reports too little room for the system APK.
		choose(0);
		assertEquals("/system/app/ lacks " + FormatUtils.formatBytes(context, system.length())
				+ ".", message());
		// Registers free space for /system/app so that the room check passes.
		ShadowStatFs.registerStats("/system/app", 1000, 1000, 1000);
		button();
		choose(0);
		assertEquals("Restore 1 user and 1 system app(s)?", message());
		ok();
		// The system APK goes back through cat as root; the user APK moves to the external cache
		// and is handed to the installer.
		assertTrue(Files.readString(SU_LOG.toPath()).contains("cat " + system + " > /system/app/"));
		assertEquals(Uri.fromFile(new File(activity.getExternalCacheDir(), "org.example.old.apk")),
				started().getData());
		// Deleting trash after a restore is on by default, so both trash files are gone.
		assertFalse(system.exists() || trashed("org.example.old", false).exists());
	}

	@Test
	public void recycleBinDeletesTheCheckedThenAll() throws Exception {
		// A second user trash APK, so deleting the checked one leaves one row.
		trash("org.example.clock", false);
		start();
		selectTab(2);
		tap(0);
		button();
		// Item 1 deletes the checked files; item 2 deletes every file.
		choose(1);
		assertEquals("Delete 1 file(s)?", message());
		ok();
		assertEquals(1, rows().size());
		button();
		choose(2);
		ok();
		assertEquals(0, rows().size());
		assertFalse(trashed("org.example.old", false).exists());
	}

	@Test
	public void longPressOffersTheRowsActions() {
		start();
		// Child 0 is the banner header, and its long press must be reported as handled.
		assertTrue(tab().getListView().getChildAt(0).performLongClick());
		longPress(0);
		assertEquals("[Uninstall, Share, Freeze, Market details, App details, Open]",
				Arrays.toString(shadowOf(dialog()).getItems()));
		String[] actions = { Intent.ACTION_CHOOSER, Intent.ACTION_VIEW,
				"android.settings.APPLICATION_DETAILS_SETTINGS", Intent.ACTION_MAIN };
		for (int i = 0; i < actions.length; i++) {
			longPress(0);
			// Share, Market details, App details and Open, matched in order to the actions above.
			choose(new int[] { 1, 3, 4, 5 }[i]);
			assertEquals(actions[i], started().getAction());
		}
		longPress(2);
		// Weather has no launcher activity, so Open is missing.
		assertEquals(5, shadowOf(dialog()).getItems().length);
		selectTab(2);
		longPress(0);
		assertEquals("[Restore, Share, Delete]", Arrays.toString(shadowOf(dialog()).getItems()));
	}

	@Test
	public void freezeWithoutTheUnlockerOffersToBuyIt() {
		start();
		longPress(0);
		// Item 2 is Freeze. Without the unlocker, it offers to buy it, and ok opens the market
		// page.
		choose(2);
		ok();
		assertEquals(MARKET_UNLOCKER, started().getDataString());
		assertEquals(0, tab().getFileFrozenCount());
	}

	@Test
	public void freezeAndUnfreezeAsRootWhenUnlocked() throws Exception {
		// Installing the unlocker package makes isUnlockAllow return true.
		install("com.xiezaiapp.masteruninstaller", "Unlocker", false);
		start();
		longPress(0);
		choose(2);
		assertEquals("Notes will not run until unfrozen.", message());
		((CheckBox) shadowOf(dialog()).getView()).setChecked(true);
		// ok freezes Notes, and row 0 then shows the frozen mark.
		ok();
		assertEquals("Frozen", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.frozen).getVisibility());
		longPress(0);
		// Choosing Freeze on a frozen app unfreezes it right away, with no dialog.
		choose(2);
		assertEquals("Unfrozen", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tab().getFileFrozenCount());
		SU_DENY.createNewFile();
		longPress(0);
		// With root refused, the same item brings up the root dialog.
		choose(2);
		assertEquals("This needs root.", message());
	}

	@Test
	public void contextMenuOffersOpenAndShareForLaunchableApps() {
		start();
		// Weather's context menu has one item; the second item in Notes' menu is Open.
		tab().getListView().showContextMenuForChild(row(2));
		assertEquals(1, dialog().getListView().getCount());
		tab().getListView().showContextMenuForChild(row(0));
		assertEquals("Open", dialog().getListView().getAdapter().getItem(1).toString());
		dialog().getListView().performItemClick(null, 1, 0);
		settle();
		// Open starts the launch intent, which carries Notes' package.
		assertEquals("org.example.notes", started().getPackage());
	}

	@Test
	public void bannersCloseButtonOffersTheUnlocker() {
		start();
		View close = tab().getListView().findViewById(R.id.img_close_banner);
		assertEquals(View.VISIBLE, close.getVisibility());
		// The close button posts message 6, which MainActivity answers with the purchase dialog.
		close.performClick();
		settle();
		ok();
		assertEquals(MARKET_UNLOCKER, started().getDataString());
	}

	@Test
	public void unlockingRemovesTheBannerOnResume() throws Exception {
		start();
		// The one header is the banner.
		assertEquals(1, tab().getListView().getHeaderViewsCount());
		install("com.xiezaiapp.masteruninstaller", "Unlocker", false);
		// onResume sees the unlocker and removes the banner from every tab.
		controller.pause().resume();
		assertEquals(0, tab().getListView().getHeaderViewsCount());
		// A new activity has no banner either.
		start();
		assertEquals(0, tab().getListView().getHeaderViewsCount());
	}
}
