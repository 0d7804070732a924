/*
 * Computes once, at class load, how much heap is still free in MB: the maximum heap minus what is
 * used (total minus free), truncated to whole MB.
 */
package com.zxing.utils;

/**
 * 应用运行环境信息
 */
public class AppliationUtil {

    /**
     * 应用还能使用的内存，单位MB（最大可用堆减去已占用的部分，类加载时计算）
     */
    public static long FREE_MEMORY = computeFreeMemory();

    private static long computeFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return (runtime.maxMemory() - used) / 1024 / 1024;
    }
}
