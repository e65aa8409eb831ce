/*
 * Builds ErrorEntity values through static factories that pair a fixed numeric code with a message
 * taken from a LanguageManager key or literal text.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.ErrorEntity;
import com.s.core.language.LanguageManager;

public final class PlatformError extends ErrorEntity {
    public PlatformError(int code, String message) {
        super(code, message);
    }

    /**
     * A null message falls back to fixed literal text, not a localized string.
     */
    public static ErrorEntity createInitError(String message) {
        return new PlatformError(30, message==null?"初始化失败":message);
    }

    public static ErrorEntity loginFailed() {
        return new PlatformError(11, LanguageManager.getInstance().getString("error_login_fail"));
    }

    public static ErrorEntity paymentFailed() {
        return new PlatformError(21, LanguageManager.getInstance().getString("error_pay_fail"));
    }
    public static ErrorEntity accountSwitchFailed() {
        return new PlatformError(13, "帐号切换失败");
    }

    /**
     * A null errMsg yields the same code and text as paymentFailed.
     */
    public static ErrorEntity paymentFailedWithMessage(String errMsg) {
        return new PlatformError(21, errMsg==null? LanguageManager.getInstance().getString("error_pay_fail"):errMsg);
    }
}
