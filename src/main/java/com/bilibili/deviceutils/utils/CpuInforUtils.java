/*
 * Reads cpu0's minimum and maximum frequencies from sysfs as raw kHz strings, returning "N/A" when
 * a file cannot be read.
 */
package com.bilibili.deviceutils.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * cpu0 的频率范围（kHz），读自 cpufreq 文件
 */
public class CpuInforUtils {
    private static final String CPU_FREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

    public static String getMinCpuFreq() {
        return readFreq(CPU_FREQ_DIR + "cpuinfo_min_freq");
    }

    public static String getMaxCpuFreq() {
        return readFreq(CPU_FREQ_DIR + "cpuinfo_max_freq");
    }

    /**
     * 文件不存在或不可读时返回 "N/A"
     */
    private static String readFreq(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // Only the first line counts, trimmed of surrounding whitespace; an empty file gives
            // "N/A".
            return line == null ? "N/A" : line.trim();
        } catch (Exception e) {
            return "N/A";
        } finally {
            // Closing in finally releases the reader on both the return and the error path; a
            // close failure is ignored because the result is already chosen.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
