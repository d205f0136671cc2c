/*
 * Every call opens the database through open() and closes it again when finished, so loadAll and
 * delete share no open connection.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import annotations.Annotation;
import annotations.AnnotationList;
import annotations.AnnotationType;
import model.Library;

/**
 * Reads and deletes the user's annotations, kept in the table "annotations" (id, type, text,
 * reference = item id, modified = milliseconds) of the database "annotations.db".
 */
public class AnnotationLoader {
    private final Context context;

    public AnnotationLoader(Context context, Library library) {
        this.context = context;
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = context.openOrCreateDatabase("annotations.db", Context.MODE_PRIVATE, null);
        // Runs on every open, so the first use on a new install creates the table and later opens
        // leave it as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS annotations (id INTEGER PRIMARY KEY, type TEXT NOT NULL,"
                + " text TEXT NOT NULL, reference TEXT, modified INTEGER NOT NULL)");
        return db;
    }

    public AnnotationList loadAll() {
        AnnotationList list = new AnnotationList();
        // Try-with-resources closes the cursor first and then the database, even if reading a row
        // throws.
        try (SQLiteDatabase db = open();
             Cursor c = db.rawQuery("SELECT id, type, text, reference, modified FROM annotations", null)) {
            while (c.moveToNext()) {
                // The column indexes follow the SELECT order: 0 id, 1 type, 2 text, 3 reference, 4
                // modified. The query has no ORDER BY, so the list order is whatever SQLite
                // returns.
                list.add(new Annotation(c.getLong(0), AnnotationType.fromId(c.getString(1)), c.getString(2),
                        c.getString(3), c.getLong(4)));
            }
        }
        return list;
    }

    public void delete(Annotation annotation) {
        try (SQLiteDatabase db = open()) {
            // Matches on id alone; if no row has that id, nothing is deleted and no error is
            // raised.
            db.delete("annotations", "id = ?", new String[] {String.valueOf(annotation.getId())});
        }
    }
}
