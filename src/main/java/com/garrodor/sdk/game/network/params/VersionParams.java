/*
 * Supplies a fixed "version" request parameter, set once in the constructor. The same mutable map
 * is returned on every call.
 */
package com.garrodor.sdk.game.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VersionParams implements IRequestParams {

    public final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

    public VersionParams() {
        params.put("version", "1.43");
    }

    @Override
    public final Map<String, String> mapValue() {

        return params;
    }
}
