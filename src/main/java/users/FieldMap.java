package users;

import java.util.LinkedHashMap;
import java.util.Map;

/** A user's field values by field name, in the order they were put. */
public class FieldMap {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String get(String key) {
        return values.get(key);
    }

    public Map<String, String> asMap() {
        return values;
    }
}
