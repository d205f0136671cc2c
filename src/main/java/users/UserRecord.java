package users;

import java.util.Date;

/** SKELETON: a later issue fills this. */
public class UserRecord {
    private String id;
    private Date dateAdded;
    private FieldMap fields;
    private String addedBy;

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
