package com.drabenex.securitysystem.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Brings a house device id (5 letters, 6 digits, 5 letters) to its hyphenated form.
 */
public final class DeviceIdFormatter {
    /**
     * Each hyphen is optional on its own, so "abcde-123456fghij" matches too. Letter case is kept.
     */
    private static final Pattern DEVICE_ID = Pattern.compile("([A-Za-z]{5})-?([0-9]{6})-?([A-Za-z]{5})");

    private DeviceIdFormatter() {
    }

    /** "abcde123456fghij" or "abcde-123456-fghij" gives "abcde-123456-fghij"; anything else "". */
    public static String formatDeviceId(String text) {
        // matches() needs the whole string to fit. A null text throws.
        Matcher m = DEVICE_ID.matcher(text);
        return m.matches() ? m.group(1) + "-" + m.group(2) + "-" + m.group(3) : "";
    }
}
