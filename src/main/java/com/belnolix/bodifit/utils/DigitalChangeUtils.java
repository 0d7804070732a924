/*
 * Converts text to numbers and converts measurements between units for display. The parse methods
 * trim their input, strip up and down arrow marks through getSpecialHandle, and return zero for
 * null or blank text. Formatting uses half-up rounding, and getReservedDecimal is the shared
 * rounding step for the kilogram, pound, inch and centimetre conversions.
 */
package com.belnolix.bodifit.utils;

import com.belnolix.bodifit.windows.UserInfoManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DigitalChangeUtils {

    public static final double RATIO_KG_TO_LB = 2.2046;
    public static final double RATIO_CM_TO_INCH = 0.3937008;

    /**
     * Null or blank input gives 0, as in each parse method below. Text that is still not a number
     * after the arrows are removed makes the parse call throw NumberFormatException.
     */
    public static float parseFloat(String str) {
        if (str == null)
            return 0.0f;
        str = str.trim();
        if (!str.equals("")) {
            str = getSpecialHandle(str);
            return Float.parseFloat(str);
        }
        return 0.0f;
    }

    public static int parseInt(String str) {
        if (str == null)
            return 0;
        str = str.trim();
        if (!str.equals("")) {
            str = getSpecialHandle(str);
            return Integer.parseInt(str);
        }
        return 0;
    }

    /**
     * base goes to Integer.parseInt, e.g. ff with base 16 gives 255.
     */
    public static int parseInt(String str, int base) {
        if (str == null)
            return 0;
        str = str.trim();
        if (!str.equals("")) {
            str = getSpecialHandle(str);
            return Integer.parseInt(str, base);
        }
        return 0;
    }

    public static double parseDouble(String str) {
        if (str == null)
            return 0.0;
        str = str.trim();
        if (!str.equals("")) {
            str = getSpecialHandle(str);
            return Double.parseDouble(str);
        }
        return 0.0;
    }

    public static long parseLong(String str) {
        if (str == null)
            return 0;
        str = str.trim();
        if (!str.equals("")) {
            str = getSpecialHandle(str);
            return Long.parseLong(str);
        }
        return 0;
    }

    /**
     * Removes every up and down arrow mark anywhere in the text, e.g. 65.2↑ becomes 65.2.
     */
    public static String getSpecialHandle(String ori) {
        String str = ori;
        if (str.equals(""))
            return str;
        if (str.contains("↑")) {
            str = str.replace("↑", "");
        }
        if (str.contains("↓")) {
            str = str.replace("↓", "");
        }
        return str;
    }

    public static String getInterceptDecimalDoubleString(Double value) {
        // Always two decimals with half-up rounding, e.g. 3.14159 gives 3.14 and 2 gives 2.00.
        DecimalFormat format = new DecimalFormat("#0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String getInterceptDecimalDoubleString(float value) {
        DecimalFormat format = new DecimalFormat("#0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String getKeepDecimalsSingleString(Double value) {
        return String.format("%.1f", value);
    }

    public static String getKeepNoneDecimalString(double value) {
        DecimalFormat format = new DecimalFormat("#0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String getKeepDecimalsSingleString(float value) {
        DecimalFormat format = new DecimalFormat("#0.0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String getKeepDecimalsSingleString(double value) {
        DecimalFormat format = new DecimalFormat("#0.0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static double getReservedDecimal(double value, int remainLen) {
        if (Double.isInfinite(value) || Double.isNaN(value))
            return 0;

        // Going through Double.toString makes BigDecimal round the shortest decimal text, so 2.345
        // with remainLen 2 gives 2.35. The exact binary value of 2.345 lies slightly below it and
        // would give 2.34.
        String tempStr = new Double(value).toString();
        BigDecimal decimal = new BigDecimal(tempStr);
        double valueTemp = decimal.setScale(remainLen,BigDecimal.ROUND_HALF_UP).doubleValue(); //保留remainLen位小数，四舍五入
        return valueTemp;
    }

    public static double kgToLb(double kg) {
        UserInfoManager manager = UserInfoManager.getInstance();
        String deviceId = manager.getBindedScaleMacAddress();
        // Ids starting with 100 or 103 select even-tenths rounding; any other or missing id rounds
        // kilograms first.
        boolean isNewScale = deviceId != null && (deviceId.startsWith("100") || deviceId.startsWith("103"));
        return kgToLb(kg, isNewScale);
    }

    public static double kgToLb(double kg, boolean isNeedKeepIntegerPlusOne) {
        //将千克转换成磅
        double d11 = kg ;
        // 22.046 is ten times the pound ratio, so the product is tenths of a pound and truncation
        // drops the rest. For example, 60 kg gives 1322.76, then 1322, then 132.2 lb.
        if (!isNeedKeepIntegerPlusOne) d11 = getReservedDecimal(d11, 1);
        // 换算为磅的10倍后截断取整
        d11 = d11 * 22.046;
        d11 = new BigDecimal((new Double(d11)).toString()).setScale(0, BigDecimal.ROUND_DOWN).intValue();
        // An odd tenths count is raised by one. For example, 50.05 kg gives 1103.4, truncated to
        // 1103, raised to 1104, giving 110.4 lb.
        if (isNeedKeepIntegerPlusOne && (d11 % 2) == 1) d11 += 1;
        d11 = d11 / 10;
        return  getReservedDecimal(d11,2);
    }

    public static double lbToKG(double lb) {
        //将磅转kg
        double d = lb / 2.2046;
        return DigitalChangeUtils.getReservedDecimal(d,2);
    }

    //英寸转换成cm
    public static double inTocm(double in){
        // For example, 10 in gives 25.3999..., which becomes 25.4 after half-up rounding.
        String s = new Double(in / RATIO_CM_TO_INCH).toString();
        BigDecimal f1 = new BigDecimal(s);
        return f1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //cm转换成英寸
    public static double cmToin(double cm){
        // For example, 170 cm gives 66.929136, rounded to 66.93.
        String s = new Double(0.3937008 * (cm)).toString();
        BigDecimal f1 = new BigDecimal(s);
        return f1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int round(double x) {
        // The cast truncates toward zero, so 2.5 gives 3 but -2.5 gives -2.
        return (int) (x + 0.5);
    }

    public static int round(float x) {
        return (int) (x + 0.5f);
    }
}
