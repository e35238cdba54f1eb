/*
 * Network callback that triggers a re-upload of stored BI events each time a network becomes
 * available.
 */
package com.garrodor.sdk.impl.analytics;

import android.net.ConnectivityManager;
import android.net.Network;

public final class ConnectivityCallback extends  ConnectivityManager.NetworkCallback{
	public final AnalyticsHolder holder;
	public ConnectivityCallback(AnalyticsHolder holder){
		this.holder = holder;
	}
	@Override
	public final void onAvailable(Network network) {
		if (holder != null){
			holder.analytics.reUploadBiFailEvent();
		}
	}

	@Override
	public final void onLost(Network network) {
		if (holder != null){
		}
	}
}
