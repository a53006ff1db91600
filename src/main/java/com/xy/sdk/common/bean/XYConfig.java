/*
 * Process-wide static fields that other code reads directly. onApplicationCreate writes the
 * manifest and device values, and requestPayConfig writes the pay values. Each value stays until
 * something overwrites it.
 */
package com.xy.sdk.common.bean;

/**
 * The shell's configuration: flags and ids from the manifest's meta-data, the device's details, and the pay
 * config the portal answers.
 */
public class XYConfig {

    /**
     * Request code that starts the file chooser. The activity's result must be matched against it
     * to hand the files back.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10001;

    public static boolean isPush;
    public static boolean isFirst;
    public static boolean isLandscape;
    public static boolean isShowXYPlatform;
    public static boolean isPCLogin;
    public static boolean isGDT;
    public static boolean mustWebGL;
    public static boolean isSimulator;

    /**
     * String fields start empty rather than null, so reading one before start-up gives an empty
     * string.
     */
    public static String pushPid = "";
    public static String gameId = "";
    public static String playGameUrl = "";
    public static String appId = "";
    public static String aid = "";
    public static String desginId = "";
    public static String bdVid = "";

    public static String imei = "";
    public static String mac = "";
    public static String model = "";
    public static String res = "";
    public static int appVersion;
    public static String appVersionName = "";

    /**
     * Null until a pay-config request succeeds.
     */
    public static String payType;
    public static String payUrl;
    public static String vipLeft;
    public static String vipRight;
    public static String vipXLeft;
}
