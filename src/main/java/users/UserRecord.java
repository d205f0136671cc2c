/*
 * A mutable user record with setters and a JSON round trip: toJson writes id, admin, date and
 * fields, and fromJson rebuilds a record from that shape.
 */
package users;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Iterator;

/** A user: its id, field values, the date added and the admin who added it. */
public class UserRecord {
    private String id;
    private Date dateAdded;
    private FieldMap fields;
    private String addedBy;

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setFields(FieldMap fields) {
        this.fields = fields;
    }

    public FieldMap getFields() {
        return fields;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The record as JSON; a missing id or admin is left out. */
    public JSONObject toJson() {
        try {
            // dateAdded and fields must be set before this call; the date goes out as milliseconds
            // since the epoch.
            return new JSONObject().put("id", id).put("addedBy", addedBy).put("dateAdded", dateAdded.getTime())
                    .put("fields", new JSONObject(fields.asMap()));
        } catch (JSONException e) {
            // Rethrown unchecked so that callers need not handle JSONException.
            throw new IllegalStateException(e);
        }
    }

    public static UserRecord fromJson(JSONObject json) {
        UserRecord user = new UserRecord();
        // A null default keeps an absent id or admin as null rather than "", the same as a record
        // toJson would leave the key out of.
        user.id = json.optString("id", null);
        user.addedBy = json.optString("addedBy", null);
        // A missing date reads as 0, the start of the epoch.
        user.dateAdded = new Date(json.optLong("dateAdded"));
        user.fields = new FieldMap();
        JSONObject fields = json.optJSONObject("fields");
        // Each value is copied as text in the JSON object's key order; the "fields" object is
        // required here.
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            user.fields.put(key, fields.optString(key));
        }
        return user;
    }
}
