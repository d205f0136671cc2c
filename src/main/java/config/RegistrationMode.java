/*
 * ProjectSettings returns REGISTER only when the start page is the register page.
 */
package config;

public enum RegistrationMode {
    REGISTER,
    CODE_REQUIRED
}
