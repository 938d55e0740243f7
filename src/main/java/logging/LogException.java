/*
 * Checked exception that the logger methods declare when a message cannot be logged or flushed.
 */
package logging;

public class LogException extends Exception {
    public LogException (String message) {
        super (message);
    }
}
