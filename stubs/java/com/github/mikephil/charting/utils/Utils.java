/*
 * Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils), a plain replacement
 * written for this project: number formatting for labels, and the SDK level.
 */
package com.github.mikephil.charting.utils;

import android.os.Build;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Utils {

    private Utils() {
    }

    /**
     * Rounds half up to digitCount decimals; '.' separates decimals and, when separateThousands is
     * set, ',' groups thousands. Example: formatNumber(12345.678f, 1, true) is "12,345.7".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        if (Float.isNaN(number) || Float.isInfinite(number)) {
            return String.valueOf(number);
        }
        BigDecimal rounded = new BigDecimal(Float.toString(number))
                .setScale(Math.max(0, digitCount), RoundingMode.HALF_UP);
        String plain = rounded.toPlainString();
        boolean negative = plain.startsWith("-");
        if (negative) {
            plain = plain.substring(1);
        }
        int dot = plain.indexOf('.');
        String intPart = dot >= 0 ? plain.substring(0, dot) : plain;
        String fraction = dot >= 0 ? plain.substring(dot) : "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < intPart.length(); i++) {
            if (separateThousands && i > 0 && (intPart.length() - i) % 3 == 0) {
                sb.append(',');
            }
            sb.append(intPart.charAt(i));
        }
        boolean zero = rounded.signum() == 0;
        return (negative && !zero ? "-" : "") + sb + fraction;
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
