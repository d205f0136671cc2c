/*
 * Gives the current time as a Date, taken from DateUtils.now.
 */
package util;

import java.util.Date;

import i1.DateUtils;

public final class Clock {

    private Clock() {
    }

    public static Date now() {
        return DateUtils.now();
    }
}
