/*
 * Passes each module-installed event to every registered listener, in the order they were added.
 */
package com.garrodor.sdk.core.module;

import java.util.ArrayList;

public final class ListenerDispatcher implements IModuleListener {

	public final ArrayList<IModuleListener> listeners = new ArrayList<>();

	@Override
	public final void onModuleInstalled(BaseModule module) {
		for (IModuleListener listener : listeners) {
			listener.onModuleInstalled(module);
		}
	}

}
