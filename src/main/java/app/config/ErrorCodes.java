/*
 * Gathers integer status codes as compile-time constants alongside one shared instance;
 * TokenErrorHandler compares each failed call's status against ERROR_CODE_TOKEN_INVALID.
 */
package app.config;

import org.jetbrains.annotations.NotNull;

public final class ErrorCodes {
    @NotNull public final static ErrorCodes INSTANCE = new ErrorCodes();

    public final static int ERROR_CODE_1911 = 1911;
    public final static int ERROR_CODE_1912 = 1912;
    public final static int ERROR_CODE_1913 = 1913;
    public final static int ERROR_CODE_1914 = 1914;
    public final static int ERROR_CODE_1915 = 1915;
    public final static int ERROR_CODE_1917 = 1917;
    public final static int ERROR_CODE_1918 = 1918;
    public final static int ERROR_CODE_1923 = 1923;
    public final static int ERROR_CODE_1744 = 1744;
    /**
     * A status of 1004 makes TokenErrorHandler call UserManager.handleTokenError before returning
     * the error.
     */
    public final static int ERROR_CODE_TOKEN_INVALID = 1004;
}
