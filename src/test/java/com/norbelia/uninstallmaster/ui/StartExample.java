/*
 * Drives MainActivityTest by hand as a Robolectric fixture: sets it up, starts MainActivity, then
 * selects tabs in turn and prints each one's state.
 */
package com.norbelia.uninstallmaster.ui;

import android.widget.TextView;

import com.xiezaiapp.masteruninstallersa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start, run by name: MainActivity on MainActivityTest's device; prints each tab.
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		MainActivityTest device = new MainActivityTest();
		// JUnit runs only StartExample here, so setUp is called directly, and before start.
		device.setUp();
		device.start();
		// Indexes 0, 1 and 2 visit three tabs.
		for (int tab = 0; tab < 3; tab++) {
			device.selectTab(tab);
			// Prints the selected tab's label, the status view's text and rows().
			System.out.println(device.activity.getSupportActionBar().getSelectedTab().getText()
					+ ": " + ((TextView) device.activity.findViewById(R.id.status)).getText() + " "
					+ device.rows());
		}
	}
}
