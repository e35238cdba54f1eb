/*
 * Marker interface with no members, so implementing it requires no methods.
 */
package com.garrodor.sdk.core.platform.handler;

public interface AasAction {
}
