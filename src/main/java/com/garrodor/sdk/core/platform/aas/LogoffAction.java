/*
 * Two actions that the logoff alert's listeners compare against.
 */
package com.garrodor.sdk.core.platform.aas;

public enum LogoffAction {
    Confirm,
    AccountSwitch
}
