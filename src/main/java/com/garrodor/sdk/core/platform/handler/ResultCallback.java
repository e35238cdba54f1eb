package com.garrodor.sdk.core.platform.handler;

/**
 * The result callbacks of the platform flow; the handlers hold them as InitCallback.
 */
public interface ResultCallback extends InitCallback {
}
