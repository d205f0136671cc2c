package i1;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * String helpers shared by the activity, the pages and the users screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Trims a page message or link and drops the "app:" scheme that the app's pages put before
     * their commands, e.g. " app:SKIP " gives "SKIP". Null gives "".
     */
    public static String normalize(String s) {
        if (s == null) return "";
        s = s.trim();
        if (s.regionMatches(true, 0, "app:", 0, 4)) {
            s = s.substring(4);
            while (s.startsWith("/")) s = s.substring(1);
        }
        return s;
    }

    /**
     * Keeps the first and last {@code visible} characters and masks the rest, e.g. "abcdef12"
     * with 2 gives "ab****12". Ids too short to mask are returned as they are.
     */
    public static String maskId(String id, int visible) {
        if (id == null || id.length() <= visible * 2) return id == null ? "" : id;
        StringBuilder sb = new StringBuilder(id.substring(0, visible));
        for (int i = visible; i < id.length() - visible; i++) sb.append('*');
        return sb.append(id.substring(id.length() - visible)).toString();
    }

    /**
     * The SHA-256 of the text as an unsigned decimal number, left-padded with zeros to at least
     * {@code length} digits.
     */
    public static String hashDigits(String text, int length) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(new BigInteger(1, hash).toString());
            while (sb.length() < length) sb.insert(0, '0');
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError("SHA-256 not available", e);
        }
    }

    /**
     * Sum of each character's value times its position from 1, e.g. "12" gives 1*'1' + 2*'2'.
     */
    public static int checksum(String text) {
        int sum = 0;
        for (int i = 0; i < text.length(); i++) sum += (i + 1) * text.charAt(i);
        return sum;
    }

    /**
     * The decimal digits of the absolute value, left-padded with zeros to {@code length}.
     */
    public static String toDigits(int value, int length) {
        StringBuilder sb = new StringBuilder(Long.toString(Math.abs((long) value)));
        while (sb.length() < length) sb.insert(0, '0');
        return sb.toString();
    }

    /**
     * The user name in a profile link: the last path segment without '@' or query, e.g.
     * "https://t.me/some_name?x=1" gives "some_name".
     */
    public static String extractHandle(String link) {
        if (link == null) return "";
        String s = link.trim();
        int q = s.indexOf('?');
        if (q >= 0) s = s.substring(0, q);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        s = s.substring(s.lastIndexOf('/') + 1);
        if (s.contains(":")) return "";
        return s.startsWith("@") ? s.substring(1) : s;
    }

    public static String join(List<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) sb.append(separator);
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    /** The number in the text, or -1 when there is none. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Groups the text in blocks of {@code size} separated by spaces, e.g. "12345", 2 gives "12 34 5". */
    public static String encode(String text, int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i += size) {
            if (i > 0) sb.append(' ');
            sb.append(text, i, Math.min(text.length(), i + size));
        }
        return sb.toString();
    }

    /** Every line ending (CRLF, CR or LF) becomes {@code lineEnding}. */
    public static String normalizeLines(String text, String lineEnding) {
        return text.replaceAll("\r\n|\r|\n", lineEnding);
    }
}
