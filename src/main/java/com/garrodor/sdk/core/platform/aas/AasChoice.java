/*
 * Two choice constants, compared against each other by the cancel handler.
 */
package com.garrodor.sdk.core.platform.aas;

public enum AasChoice {
    Cancel,
    Continue
}
