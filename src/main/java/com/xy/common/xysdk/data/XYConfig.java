package com.xy.common.xysdk.data;

/** The pay config the pay dialog opens with. */
public class XYConfig {

    /**
     * Instance fields named like the pay fields of the static com.xy.sdk.common.bean.XYConfig,
     * plus resourceId.
     */
    public String resourceId;
    public String payType;
    public String payUrl;
    public String vipLeft;
    public String vipRight;
    public String vipXLeft;
}
