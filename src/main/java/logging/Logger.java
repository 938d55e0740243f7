package logging;

/**
 * Each output method has a Safely twin that drops LogException, for call sites where a logging
 * failure must not propagate. logFormatted fills the {0}, {1}, ... placeholders of messageFormat
 * from args in order.
 */
public interface Logger {
    /** Opens the logger.
     */
    public abstract void open ();
    
    /** Specifies whether a particular logging level is enabled or not.
     */
    public abstract boolean isEnabledFor (LogLevel level);
    
    /** Logs a message at the given severity level.
     */
    public abstract void log (LogLevel level, String message)
        throws LogException;

    /** Logs a message, as in {@link #log}, with formatting arguments
     *  and in the same manner as {@link java.text.MessageFormat#format}.
     */
    public abstract void logFormatted (
        LogLevel level, String messageFormat, Object [] args)
        throws LogException;

    /** Logs a message, as in {@link #log}, without throwing a
     *  LogException.
     */
    public abstract void logSafely (LogLevel level, String message);

    /** Logs a message, as in {@link #logFormatted}, without throwing a
     *  LogException.
     */
    public abstract void logFormattedSafely (
        LogLevel level, String messageFormat, Object [] args);

    /** Explicitly forces the flushing of all messages to the logging
     *  interface.
     */
    public abstract void flush () throws LogException;

    /** Explicitly forces the flushing of all messages to the logging
     *  interface, without throwing a LogException.
     */
    public abstract void flushSafely ();

    /** Sets the specified logger severity level.
     */
    public abstract void setLevel (LogLevel level);
}
