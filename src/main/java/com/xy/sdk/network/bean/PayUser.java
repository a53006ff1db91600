/*
 * Response data holding one field, money, as text.
 */
package com.xy.sdk.network.bean;

public class PayUser {

    public String money;
}
