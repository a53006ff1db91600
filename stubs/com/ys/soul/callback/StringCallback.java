/* Stand-in for the Soul HTTP library: answers the body as text. */
package com.ys.soul.callback;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String convert(String body) {
        return body;
    }
}
