package com.norbelia.common.root;

// forceChangeSuccess: the root path made the change.
public final class ChangeStateResult {

	public CommandResult mResult;
	public boolean forceChangeSuccess;
}
