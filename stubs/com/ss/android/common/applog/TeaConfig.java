/* Stand-in for the TouTiao analytics SDK: the config TeaAgent is started with. */
package com.ss.android.common.applog;

public class TeaConfig {

    final String appName;
    final int aid;
    final String channel;

    TeaConfig(String appName, int aid, String channel) {
        this.appName = appName;
        this.aid = aid;
        this.channel = channel;
    }

    @Override
    public String toString() {
        return appName + " aid=" + aid + " channel=" + channel;
    }
}
