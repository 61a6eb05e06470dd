/*
 * Gives each of the four VideoAdValidity constants a fixed case number from 1 to 4, stored at the
 * constant's ordinal. Ordinals left unset stay 0.
 */
package game;

import com.qq.e.comm.util.VideoAdValidity;

// VideoAdValidity 枚举到 switch 分支序号的映射
class VideoAdValidityMap {
    static final int[] CASE_BY_ORDINAL = new int[VideoAdValidity.values().length];

    static {
        // Each assignment sits in its own try block, so a constant absent from the runtime library
        // raises NoSuchFieldError and skips only its own entry.
        try {
            CASE_BY_ORDINAL[VideoAdValidity.SHOWED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[VideoAdValidity.OVERDUE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[VideoAdValidity.NONE_CACHE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[VideoAdValidity.VALID.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
