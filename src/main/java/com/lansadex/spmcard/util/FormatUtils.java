/*
 * Formats numeric text for display through BigDecimal.
 */
package com.lansadex.spmcard.util;

import java.math.BigDecimal;

/**
 * 数字文本的显示格式。
 */
public class FormatUtils {

    /**
     * 去掉多余的零，如 "12.50" 显示为 "12.5"；不是数字时返回 ""。
     */
    public static String format(String value) {
        try {
            // toPlainString avoids exponent form: "100" strips to 1E+2 but still prints as "100".
            // Null or non-numeric input ends up in the catch.
            return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return "";
        }
    }
}
