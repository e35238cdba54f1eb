/*
 * Marker interface with no members, so implementing it requires nothing.
 */
package com.garrodor.sdk.core.platform.handler;

public interface AasState {
}
