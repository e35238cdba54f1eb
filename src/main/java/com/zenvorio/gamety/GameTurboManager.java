/*
 * Finds up to four GameTurboBase implementations by class name and passes each start and end call
 * on to all of them, in index order.
 */
package com.zenvorio.gamety;

import java.util.ArrayList;

public class GameTurboManager extends PluginBase {
	ArrayList<GameTurboBase> mGameTurboBaseList = new ArrayList<>();

	public GameTurboManager() {
		// load whichever of GameTurbo0..GameTurbo3 are present
		for(int i=0; i<4; i++){
			// A lookup, instantiation or cast failure is swallowed and that index is skipped, so
			// the list holds 0 to 4 entries.
			try{
				Class cls = Class.forName("com.zenvorio.gamety.GameTurbo" + i);
				if(cls != null){
					mGameTurboBaseList.add((GameTurboBase) cls.newInstance());
				}
			}
			catch(Exception e){
			}
		}
	}

	/**
	 * Registers each loaded instance with the given PluginManager one by one.
	 */
	public void RegisterPlugin(PluginManager pluginManager){
		for(int i=0; i<mGameTurboBaseList.size(); i++){
			pluginManager.RegisterPlugin(mGameTurboBaseList.get(i));
		}
	}

	public void startLaunch() {
		for(int i=0; i<mGameTurboBaseList.size(); i++){
			mGameTurboBaseList.get(i).startLaunch();
		}
	}
	public void endLaunch() {
		for(int i=0; i<mGameTurboBaseList.size(); i++){
			mGameTurboBaseList.get(i).endLaunch();
		}
	}

	public void startTurbo(int pid) {

		for(int i=0; i<mGameTurboBaseList.size(); i++){
			mGameTurboBaseList.get(i).startTurbo(pid);
		}
	}
	public void endTurbo() {
		for(int i=0; i<mGameTurboBaseList.size(); i++){
			mGameTurboBaseList.get(i).endTurbo();
		}
	}

	public void startUpdate() {
		for(int i=0; i<mGameTurboBaseList.size(); i++){
			mGameTurboBaseList.get(i).startUpdate();
		}
	}
	public void endUpdate() {
		for(int i=0; i<mGameTurboBaseList.size(); i++){
			mGameTurboBaseList.get(i).endUpdate();
		}
	}
}
