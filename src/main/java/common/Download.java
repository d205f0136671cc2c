package common;

/** SKELETON: a later issue fills this. */
public class Download {
    public int getStatusCode() {
        return 0;
    }
}
