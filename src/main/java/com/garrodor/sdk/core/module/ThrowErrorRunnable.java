/*
 * Shows an error message to the user on the UI thread, where BaseModule.throwError posts it.
 */
package com.garrodor.sdk.core.module;

import android.app.AlertDialog;

import com.garrodor.sdk.component.common.util.Hud;

public final class ThrowErrorRunnable implements Runnable {

	public final BaseModule module;
	public final String message;

	public ThrowErrorRunnable(BaseModule module, String message) {
		this.module = module;
		this.message = message;
	}

	@Override
	public final void run() {
		// In debug mode a non-cancelable dialog with one dismiss button is shown; otherwise a
		// toast.
		if (module.isDebugEnabled()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					module.getActivity());
			builder.setCancelable(false);
			builder.setTitle("调试错误");
			builder.setMessage(message);
			builder.setNegativeButton("确定", null);
			builder.show();

		} else {
			Hud.showToast(module.getActivity(), message);
		}
	}

}
