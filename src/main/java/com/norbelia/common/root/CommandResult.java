/*
 * Pairs a command run's exit code with its output; success means exit code zero.
 */
package com.norbelia.common.root;

public final class CommandResult {

	public final int exitCode;
	public final String output;

	public CommandResult(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	public final boolean success() {
		return exitCode == 0;
	}
}
