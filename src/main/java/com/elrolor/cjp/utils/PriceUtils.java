/*
 * Converts prices between strings and numbers and limits numeric text input. Both formatters use
 * the "#0.00" pattern. The parse helpers strip commas and fall back to 0 on null, empty or
 * unparseable text. decimalInputFilter builds an EditText InputFilter that caps integer digits,
 * decimal places and total length.
 */
package com.elrolor.cjp.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormat;

public class PriceUtils {


    /**
     * 保留两位小数，结果为0.00时返回0
     */
    public static String formatDecimal(Double src) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // For example, 3.456 gives "3.46" (DecimalFormat rounds half-even by default), and 0.001
        // gives "0.00", which becomes "0".
        String result = src != null ? df.format(src) : "0";

        return "0.00".equals(result) ? "0" : result;
    }

    /**
     * 价格显示，总是两位小数，null 为 0.00
     */
    public static String formatPrice(Double price) {
        return new DecimalFormat("#0.00").format(price != null ? price : 0d);
    }

    /**
     * 安全的将String转换成Double类型, 确保不抛出异常
     *
     * @param str 要转换的字符串
     */
    public static Double parseDoubleSafe(String str) {
        double temp = 0.0;
        try {
            // Thousands separators are removed first, so "1,234.5" parses to 1234.5; any exception
            // leaves 0.0.
            if (str != null && str.length() > 0)
                temp = Double.parseDouble(str.replaceAll(",", ""));
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * 安全的将String转换成Int类型, 确保不抛出异常
     *
     * @param str 要转换的字符串
     */
    public static int parseIntSafe(String str) {
        int temp = 0;
        try {
            // Decimal text such as "12.5" throws and gives 0, as does a value beyond int range.
            if (str != null && str.length() > 0)
                temp = Integer.parseInt(str.replaceAll(",", ""));
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * 过滤EditText的数字输入
     * @param maxPrecision 最大可输入的数字长度
     * @param decimalNum 允许输入的小数位数
     */
    public static InputFilter decimalInputFilter(final int decimalNum,
                                            final int maxPrecision) {
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // An empty source is a deletion and is always allowed; returning null keeps the
                // change as typed.
                if (isEmptyText(source)) {
                    return null;
                }
                String dText = dest.toString();
                String[] splits = dText.split("\\.");
                if (splits.length > 0) {
                    // The integer part is capped at maxPrecision - decimalNum - 1 digits. With 2
                    // and 10 that is 7, and once 7 digits are present, typing at or before the dot
                    // accepts only ".".
                    String intPart = splits[0];
                    int dotPos = dText.indexOf(".");
                    // cursorPos is the dot's index, or the end of the text when there is no dot.
                    int cursorPos = dotPos == -1 ? dText.length() : dotPos;
                    //输入整数部分超过范围
                    if (intPart.length() >= maxPrecision - decimalNum - 1) {
                        //光标在小数点之前
                        if (dstart <= cursorPos) {
                            //验证输入是否是小数点，不是的话为空
                            if (".".equals(source.toString())) {
                                return null;
                            } else {
                                return "";
                            }
                        }
                    }
                }

                //小数部分小数位超过范围
                if (splits.length > 1 && dstart > dText.indexOf(".")) {
                    // diff is how far the new decimal part would pass decimalNum. With two
                    // decimals typed and decimalNum 2, diff = 3 - 2 = 1, so one character is cut
                    // from the end of the source.
                    int diff = (splits[1].length() + 1) - decimalNum;
                    if (diff > 0) {
                        int start2 = end - diff;
                        try {
                            return source.subSequence(start, start2);
                        } catch (IndexOutOfBoundsException e) {
                            // If the cut would end before start, the source is accepted unchanged.
                            return source;
                        }
                    }

                }

                //总长度超过范围
                if (dest.length() == maxPrecision - 1 && ".".equals(source.toString())) {
                    // A dot is refused when the text is one short of maxPrecision, since no
                    // decimal digit could follow it.
                    return "";
                } else if (dest.length() >= maxPrecision) {
                    // Returning "" discards the input once the text has reached maxPrecision.
                    return "";
                }

                //不修改
                return null;
            }
        };
    }

    private static boolean isEmptyText(CharSequence source) {
        return "".equals(source.toString());
    }
}
