/*
 * Runs shell commands through su and uses them to enable or disable packages that the package
 * manager will not change for this app. runCommands is the base, and isCanSu and forceChangeState
 * both build on it. Every call starts a new su process.
 */
package com.norbelia.common.root;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

// su takes the commands on its stdin.
public final class RootManager {

	private final Context context;

	private RootManager(Context context) {
		this.context = context;
	}

	public static RootManager getInstance(Context context) {
		return new RootManager(context);
	}

	// All in one root shell; the exit code is -1 when su cannot run.
	public final CommandResult runCommands(List commands) {
		try {
			// Merging stderr into stdout puts error messages in the returned output as well.
			Process process = new ProcessBuilder("su").redirectErrorStream(true).start();
			OutputStream in = process.getOutputStream();
			for (Object command : commands)
				in.write((command + "\n").getBytes());
			// Closing stdin ends the shell after its last command; without it, the read below
			// would never reach end of stream.
			in.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream stream = process.getInputStream();
			byte[] buffer = new byte[4096];
			// All output is read before waitFor, so su cannot block on a full pipe.
			for (int n; (n = stream.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return new CommandResult(process.waitFor(), out.toString());
		} catch (IOException | InterruptedException e) {
			return new CommandResult(-1, e.toString());
		}
	}

	public final boolean isCanSu() {
		CommandResult result = runCommands(Collections.singletonList("id"));
		// Exit code 0 alone is not enough; the output of id must also show uid 0.
		return result.success() && result.output.contains("uid=0");
	}

	// As root where the package manager refuses, as for a normal app on a device.
	public final ChangeStateResult forceChangeState(boolean enable, ComponentName component) {
		ChangeStateResult result = new ChangeStateResult();
		String pkg = component.getPackageName();
		try {
			context.getPackageManager().setApplicationEnabledSetting(pkg,
					enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
							: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
			result.mResult = new CommandResult(0, "");
		} catch (SecurityException e) {
			// The package manager refused, so pm runs as root. Only this path sets
			// forceChangeSuccess.
			result.mResult = runCommands(Collections.singletonList(
					(enable ? "pm enable " : "pm disable ") + pkg));
			result.forceChangeSuccess = result.mResult.success();
		}
		return result;
	}
}
