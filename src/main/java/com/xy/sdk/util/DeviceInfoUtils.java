/*
 * Reads device facts: total RAM from ActivityManager, the CPU name from /proc/cpuinfo, and the
 * first core's top frequency from sysfs. The two file reads fall back to a default value instead
 * of throwing.
 */
package com.xy.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfoUtils {

    /** The device's total memory, in MB. */
    public static String getRam(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Integer division by 1048576 truncates, so 3,221,225,472 bytes gives 3072MB.
        return info.totalMem / (1024 * 1024) + "MB";
    }

    /** The processor's name from /proc/cpuinfo, else the board's hardware name. */
    public static String getCpuModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first matching line wins, and the text after its first colon is trimmed, so
                // Hardware\t: abc gives abc.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            LogUtil.log("cpuinfo: " + e);
        }
        // Reached when the file cannot be read or has no matching line.
        return Build.HARDWARE;
    }

    /** The first core's top frequency in kHz, 0 when the device does not tell. */
    public static long getCpuFrequency() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // The file holds one number in kHz, e.g. 2016000. A missing file, an empty file (a
            // null line) or non-numeric text all give 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
