/*
 * Receives a request's parsed result in onSuccess, or a failure in onFail.
 */
package com.renrafen.jjgj.net;

import com.renrafen.jjgj.net.res.CommonRes;

public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onFail(CommonRes err);
}
