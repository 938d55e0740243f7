/*
 * Base logger that keeps a severity threshold and builds the formatted and exception-swallowing
 * variants on the abstract log and flush methods that subclasses supply. The threshold starts at
 * DEBUG, the least severe level, so every level is enabled until setLevel narrows it.
 */
package logging;

import java.text.MessageFormat;
import java.util.EmptyStackException;

public abstract class AbstractLogger implements Logger {
    private LogLevel level = LogLevel.DEBUG;
    
    AbstractLogger () { }
    
    public abstract void open ();

    /** Returns the severity level that this logger is filtered to.
     */
    protected synchronized LogLevel getLevel () {
        return level;
    }
    
    public boolean isEnabledFor(LogLevel severity) {
        // With a WARNING (4) threshold, ERROR (3) is enabled because 4 is not below 3. INFO (6) is
        // not enabled because 4 < 6.
        return !level.isMoreSevereThan (severity);
    }
    
    public abstract void log (LogLevel severity, String message) 
        throws LogException;

    public void logFormatted (LogLevel severity, String messageFormat, 
                              Object [] args) 
        throws LogException {
        log (severity, MessageFormat.format(messageFormat, args));
    }
    
    /**
     * A LogException is dropped so that callers need no try block, while unchecked failures still
     * propagate.
     */
    public void logSafely (LogLevel severity, String message) {
        try {
            log (severity, message);
        } catch (LogException logException) {
            // Ignored.
        } catch (EmptyStackException exception) {
            throw exception;
        }
    }

    public void logFormattedSafely (LogLevel severity, String messageFormat, 
                                    Object [] args) {
        try {
            logFormatted (severity, messageFormat, args);
        } catch (LogException logException) {
            // If we can't log an exception for some reason, we go silent.
        } catch (Exception exception) {
            // Any other failure while formatting, such as a pattern that MessageFormat rejects, is
            // reported at ERROR. The raw pattern is then logged at the original severity, and a
            // failure in either call is dropped.
            try {
                log (LogLevel.ERROR, new StringBuffer ("caught exception " +
                                                    "while logging: ")
                     .append (exception.toString ())
                     .toString ());
                log (severity, messageFormat);
            } catch (Exception dieException) {
                // If things break at this point, not much to be done.
            }
        }
    }

    public abstract void flush () throws LogException;

    public void flushSafely () {
        // Only LogException is swallowed here.
        try {
            flush ();
            return;
        } catch (LogException logException) {
            // Ignored.
        }
    }
    
    public synchronized void setLevel (LogLevel level) {
        this.level = level;
    }
}
