package org.sil.app.lib.common.ai;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A chat history: messages of a role ("system", "user" or "assistant") and a content. */
public class Messages {
    private final List<String[]> items = new ArrayList<>();

    public void add(String role, String content) {
        items.add(new String[] {role, content});
    }

    public void remove(int index) {
        items.remove(index);
    }

    public int size() {
        return items.size();
    }

    public String getRole(int index) {
        return items.get(index)[0];
    }

    public String getContent(int index) {
        return items.get(index)[1];
    }

    /** The messages as a JSON array of {"role": .., "content": ..} objects, role first. */
    public String toJson() {
        StringBuilder json = new StringBuilder("[");
        for (String[] item : items) {
            if (json.length() > 1) json.append(',');
            json.append("{\"role\":").append(JSONObject.quote(item[0]))
                    .append(",\"content\":").append(JSONObject.quote(item[1])).append('}');
        }
        return json.append(']').toString();
    }
}
