package logging;

/**
 * Logger that discards everything: isEnabledFor reports false for every level, and each logging,
 * flushing and level call returns without effect or exception.
 */
public class NullLogger implements Logger {
    public NullLogger () {}

    public void open () {}

    /**
     * Reporting false lets callers that check first skip building messages that would be
     * discarded.
     */
    public boolean isEnabledFor(LogLevel severity) { 
        return false; 
    }

    public void log (LogLevel severity, String message) throws LogException {}

    public void logFormatted (LogLevel severity, String messageFormat, 
                              Object [] args) throws LogException {}
    
    public void logSafely (LogLevel severity, String message) {}

    public void logFormattedSafely (LogLevel severity, String messageFormat, 
                                    Object [] args) {}

    public void flush () throws LogException {}

    public void flushSafely () {}

    public synchronized void setLevel (LogLevel level) {
        // Ignored; this logger never logs.
    }
}
