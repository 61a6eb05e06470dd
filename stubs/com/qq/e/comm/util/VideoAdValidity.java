// Stand-in for Tencent GDT's rewarded-video validity.
package com.qq.e.comm.util;

/**
 * Rewarded-video states, each with fixed message text.
 */
public enum VideoAdValidity {
    SHOWED("ad already shown"),
    OVERDUE("ad expired"),
    NONE_CACHE("ad video not cached"),
    VALID("ad valid");

    private final String message;

    VideoAdValidity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
