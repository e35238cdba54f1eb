/*
 * Immutable result passed to ICallback.onResult; data can be any object or null, and toString
 * prints it through its own toString, e.g. data=null.
 */
package com.garrodor.sdk.core.entity;

/**
 * 回调给游戏的结果：模块id、动作码和数据
 */
public final class ActionResult {
    public final int moduleId;
    public final int action;
    public final Object data;

    public ActionResult(int moduleId, int action, Object data) {
        this.moduleId = moduleId;
        this.action = action;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActionResult{moduleId=" + moduleId + ", action=" + action + ", data=" + data + "}";
    }
}
