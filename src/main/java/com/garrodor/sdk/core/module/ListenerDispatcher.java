package com.garrodor.sdk.core.module;

import java.util.ArrayList;

/**
 * Forwards each install to every listener in the order they were added.
 */
public final class ListenerDispatcher implements IModuleListener {

	public final ArrayList listeners = new ArrayList();

	@Override
	public final void onModuleInstalled(BaseModule module) {
		for (IModuleListener listener : (ArrayList<IModuleListener>) listeners) {
			listener.onModuleInstalled(module);
		}
	}

}
