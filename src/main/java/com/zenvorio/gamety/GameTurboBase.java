/*
 * Gives turbo plug-ins empty hooks for the launch, turbo and update phases, so a subclass
 * overrides only the phases it uses.
 */
package com.zenvorio.gamety;

/**
 * 游戏加速插件基类，由GameTurboManager按名称加载的GameTurboN继承
 */
public class GameTurboBase extends PluginBase {

    public void startLaunch() {
    }

    public void endLaunch() {
    }

    public void startTurbo(int pid) {
    }

    public void endTurbo() {
    }

    public void startUpdate() {
    }

    public void endUpdate() {
    }
}
