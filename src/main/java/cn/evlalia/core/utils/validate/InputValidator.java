package cn.evlalia.core.utils.validate;

/**
 * The sign-in and registration input rules, as the screens' messages state them: a mainland
 * mobile number (11 digits, 1 then 3 to 9), a password of 6 to 16 characters made of letters and
 * digits only.
 */
public class InputValidator {

    public static final int PASSWORD_MIN = 6;
    public static final int PASSWORD_MAX = 16;

    private InputValidator() {
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.trim().matches("1[3-9]\\d{9}");
    }

    public static boolean isPasswordLength(String password) {
        return password != null && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX;
    }

    public static boolean isPasswordLengthValid(String password) {
        return isPasswordLength(password);
    }

    /** Letters and digits only. */
    public static boolean isPasswordFormat(String password) {
        return password != null && password.matches("[A-Za-z0-9]+");
    }

    public static boolean isPasswordCharsValid(String password) {
        return isPasswordFormat(password);
    }
}
