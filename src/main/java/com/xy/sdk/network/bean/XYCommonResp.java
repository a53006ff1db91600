package com.xy.sdk.network.bean;

/** The portal's answer: errNo, and the result it carries. */
public class XYCommonResp<T> {

    /**
     * Text. BaseSdkDelegate treats only "0" as success.
     */
    public String errNo;
    public T result;
}
