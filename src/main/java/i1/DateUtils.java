package i1;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class DateUtils {

    private DateUtils() {
    }

    public static Date now() {
        return new Date();
    }

    /** Whole units from {@code from} to {@code to}, e.g. 47 hours gives 1 day. */
    public static long diff(Date from, Date to, TimeUnit unit) {
        return unit.convert(to.getTime() - from.getTime(), TimeUnit.MILLISECONDS);
    }
}
