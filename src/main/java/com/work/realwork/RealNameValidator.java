package com.work.realwork;

import java.util.regex.Pattern;

/**
 * Checks the name and ID number typed into the real-name dialog.
 */
public class RealNameValidator {
    // 中文姓名，少数民族姓名可含间隔号
    private static final Pattern REAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]{1,15}(·[\\u4e00-\\u9fa5]{1,15})*$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean rexCheckRealName(String name) {
        // The length check rejects a single character that the pattern alone would accept; "·"
        // counts toward the length.
        return name != null && name.length() >= 2 && REAL_NAME.matcher(name).matches();
    }

    /**
     * An 18-character number whose last character is its check digit, or the old 15-digit form.
     */
    public static boolean isIDNumber(String id) {
        if (id == null) {
            return false;
        }
        // The 15-digit form carries no check digit, so it is accepted without one.
        if (ID_15.matcher(id).matches()) {
            return true;
        }
        if (!ID_18.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern has already made the first 17 characters digits, so this subtraction
            // gives 0 to 9.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes into "10X98765432": a remainder of 0 needs '1' and 2 needs 'X'. A
        // lowercase x passes through toUpperCase.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
