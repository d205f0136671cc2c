package E0;

/** Encodes a device id with the configured secret key. */
public class KeyedEncoder {
    private final String secretKey;

    public KeyedEncoder(String secretKey) {
        this.secretKey = secretKey;
    }

    /** Adds the key's characters, repeated, to the text's; an empty key leaves the text as it is. */
    public String encode(String text) {
        if (secretKey.isEmpty()) return text;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.appendCodePoint(text.charAt(i) + secretKey.charAt(i % secretKey.length()));
        }
        return sb.toString();
    }
}
