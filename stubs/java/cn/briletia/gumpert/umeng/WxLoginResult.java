// Stand-in for the Umeng/WeChat login module (not served): the outcome of a WeChat authorisation.
package cn.briletia.gumpert.umeng;

public final class WxLoginResult {
    private final boolean success;
    private final String code;
    private final String message;

    public WxLoginResult(boolean success, String code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
