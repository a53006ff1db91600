/* Stand-in for the Soul HTTP library: answers the body parsed by Gson into the TypeToken's type. */
package com.ys.soul.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class JsonCallback<T> extends Callback<T> {

    private final TypeToken<T> type;

    public JsonCallback(TypeToken<T> type) {
        this.type = type;
    }

    @Override
    public T convert(String body) {
        T value = new Gson().fromJson(body, type.getType());
        if (value == null) {
            throw new IllegalStateException("empty body");
        }
        return value;
    }
}
