/*
 * Fans one request's callbacks out to several listeners, going through the array in index order
 * for each event.
 */
package com.garrodor.sdk.component.network.request;

/**
 * 把每个回调按顺序分发给一组回调，跳过空的回调
 */
public final class IRequestCallbackSet implements IRequestCallback {
    private final IRequestCallback[] callbacks;

    /**
     * The array is kept, not copied; a null array fails on the first event.
     */
    public IRequestCallbackSet(IRequestCallback[] callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onWillStart(Request request) {
        // An exception thrown by one callback propagates and skips the remaining callbacks.
        for (IRequestCallback callback : callbacks) {
            if (callback != null) {
                callback.onWillStart(request);
            }
        }
    }

    @Override
    public void onResponse(Request request, String response) {
        for (IRequestCallback callback : callbacks) {
            if (callback != null) {
                callback.onResponse(request, response);
            }
        }
    }

    @Override
    public void onError(Request request, Throwable e) {
        for (IRequestCallback callback : callbacks) {
            if (callback != null) {
                callback.onError(request, e);
            }
        }
    }
}
