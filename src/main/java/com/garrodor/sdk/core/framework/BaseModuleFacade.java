/*
 * Base for module facades that fetch their module through getModule and check for null before each
 * use. callFunction and isFunctionSupported cast the module to ReflectiveBase and delegate by
 * function name, so the module a subclass returns must extend that type.
 */
package com.garrodor.sdk.core.framework;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.module.ReflectiveBase;

/**
 * 所有模块外观的基类，功能：
 * <li>提供模块可用的控制
 */
public abstract class BaseModuleFacade<T> {

    /**
     * 调用模块反射的指定函数
     *
     * @return 函数返回值，由调用方处理；模块不可用时返回null
     */
    public Object callFunction(String functionName, Object... params) {
        // A null result can mean either that the module is missing or that the function itself
        // returned null; callers cannot tell these apart.
        return isAvailable() ? ((ReflectiveBase) getModule()).invoke(functionName, params) : null;
    }

    /**
     * 子类用于返回其对应的模块实例
     */
    public abstract T getModule();

    /**
     * 判断模块是否可用
     */
    public boolean isAvailable() {
        // Availability is looked up again on every call, so it follows modules that are installed
        // or removed at runtime.
        return getModule() != null;
    }

    /**
     * 判断模块是否可用，如果不可用则记录一条错误日志
     */
    public boolean isAvailableWithMessage() {
        boolean isAvailable = isAvailable();
        if (!isAvailable)
            Log.e(getClass().getSimpleName() + "模块不可用，请检查参数配置。");
        return isAvailable;
    }

    /**
     * 判断模块是否提供了指定的函数<br>
     *
     * @param functionName 函数名称
     */
    public boolean isFunctionSupported(String functionName) {
        // Short-circuit evaluation skips the cast when getModule returns null.
        return isAvailable() && ((ReflectiveBase) getModule()).isFunctionSupported(functionName);
    }

}
