/*
 * How a dialog shows progress. ExportController sets INDETERMINATE for its download dialog.
 */
package config;

public enum ProgressMode {
    NONE,
    INDETERMINATE
}
