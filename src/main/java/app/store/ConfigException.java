/*
 * Checked exception with no message or fields of its own.
 */
package app.store;

@SuppressWarnings("serial")
public final class ConfigException extends Exception {
}
