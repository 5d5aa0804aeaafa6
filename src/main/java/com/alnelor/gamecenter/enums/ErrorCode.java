package com.alnelor.gamecenter.enums;

/**
 * The server's answer codes; each names the string resource of its message.
 */
public enum ErrorCode {
    SUCCESS(0, "hrg_error_success"),
    FAIL(-1, "hrg_error_fail"),
    SIGN_ERROR(1000, "hrg_error_sign"),
    USER_NOT_EXIST(1001, "hrg_error_user_not_exist"),
    PASSWORD_ERROR(1002, "hrg_error_password"),
    EMAIL_EXISTS(1003, "hrg_error_email_exists"),
    ORDER_NOT_EXIST(2001, "hrg_error_order_not_exist"),
    REWARD_UNAVAILABLE(3001, "hrg_error_reward_unavailable");

    private final int code;
    private final String resName;

    ErrorCode(int code, String resName) {
        this.code = code;
        this.resName = resName;
    }

    public String getResName() {
        return resName;
    }

    /**
     * A code the SDK does not know is a plain failure.
     */
    public static ErrorCode valueOf(int code) {
        for (ErrorCode e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return FAIL;
    }
}
