package cn.fennevel.gnns.utils;

import java.util.regex.Pattern;

/**
 * Checks for the contact given with feedback.
 */
public class ContactMethodUtils {

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobileNO(String text) {
        return text != null && Pattern.matches("^1[3-9]\\d{9}$", text);
    }

    /**
     * A QQ number: 5 to 11 digits, not starting with 0.
     */
    public static boolean isQQ(String text) {
        return text != null && Pattern.matches("^[1-9]\\d{4,10}$", text);
    }

    public static boolean isNumeric(String text) {
        return text != null && Pattern.matches("^\\d+$", text);
    }
}
