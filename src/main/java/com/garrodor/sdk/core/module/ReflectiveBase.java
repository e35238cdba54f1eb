/*
 * Lets callers reach subclass methods by name through reflection, seeing only methods declared on
 * the runtime class itself and not inherited ones.
 */
package com.garrodor.sdk.core.module;

import java.lang.reflect.Method;

/**
 * 提供根据方法名调用子类方法能力
 *
 */
public abstract class ReflectiveBase {

	/**
	 * 执行一个可能存在的函数，请先使用isFunctionSupported方法判断函数是否存在
	 * 
	 * @param functionName
	 *            函数名称
	 * @param args
	 *            参数列表
	 */
	public Object invoke(String functionName, Object... args) {
		try {
			// The null parameter-type array looks up a no-argument method, so passing args makes
			// the call fail. Any failure is printed and returns null.
			Method method = this.getClass().getDeclaredMethod(functionName,
					(Class<?>[]) null);
			return method.invoke(this, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 如果此模块声明了该名称的函数则返回true
	 * 
	 * @param functionName
	 *            函数名称
	 */
	public boolean isFunctionSupported(String functionName) {
		Method[] methods = this.getClass().getDeclaredMethods();
		for (Method method : methods) {
			// Matches by name only, whatever the parameters.
			if (method.getName().equals(functionName)) {
				return true;
			}
		}
		return false;
	}
}
