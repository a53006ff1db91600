/*
 * Response data with mbtoken, playUrl and token, all as text.
 */
package com.xy.sdk.network.bean;

public class ScanLogin {

    public String mbtoken;
    public String playUrl;
    public String token;
}
