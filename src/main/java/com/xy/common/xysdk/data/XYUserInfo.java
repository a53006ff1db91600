package com.xy.common.xysdk.data;

/** The signed-in account: its id, the channel it came from, and the token it plays with. */
public class XYUserInfo {

    public String id;
    public String userName;
    public String nickName;
    public String from;
    public String phone;
    public String token;

    /**
     * Stores every value as given, with no null or empty checks.
     */
    public XYUserInfo(String id, String userName, String nickName, String from, String phone, String token) {
        this.id = id;
        this.userName = userName;
        this.nickName = nickName;
        this.from = from;
        this.phone = phone;
        this.token = token;
    }

    /**
     * Channel checks match from exactly and case-sensitively. A null from makes all three false.
     */
    public boolean isUC() {
        return "uc".equals(from);
    }

    public boolean isTouTiao() {
        return "toutiao".equals(from);
    }

    public boolean isBaidu() {
        return "baidu".equals(from);
    }
}
