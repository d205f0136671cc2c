/*
 * One method that receives a single boolean, whether the permission was allowed.
 */
package v0;

public interface PermissionCallback {
    void onResult(boolean allowed);
}
