/*
 * Shows short toasts from any thread while holding only the application context, so no activity is
 * kept alive.
 */
package com.norbelia.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xiezaiapp.masteruninstallersa.R;

public final class UiHelper {

	private final Context context;

	private UiHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static UiHelper getInstance(Context context) {
		return new UiHelper(context);
	}

	/**
	 * With zero selected, this warns the user and returns false. The toast is posted, so it
	 * appears after this method returns.
	 */
	public final boolean checkSelect(int count) {
		if (count == 0)
			shortToast(context.getString(R.string.select_first));
		return count != 0;
	}

	// Posted to the main thread, so any thread may call it.
	public final void shortToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
