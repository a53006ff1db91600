/* Stand-in for the Soul HTTP library: the callback a request answers; convert turns the body into T. */
package com.ys.soul.callback;

import android.util.Log;

import com.ys.soul.model.Response;

public abstract class Callback<T> {

    public abstract T convert(String body) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("Soul", "request failed", response.getException());
    }
}
