package com.bokecc.sskt.base.common.network;

/**
 * Result of an SDK request: the IM requests' callback under this package's name.
 */
public interface CCRequestCallback<T> extends com.bokecc.sskt.base.im.http.CCRequestCallback<T> {
}
