package logging;

/**
 * The process-wide logger. Messages go to the current target logger, a NullLogger until the
 * server sets one; nothing here throws.
 */
public class Logger2 {
    private static final Logger2 instance = new Logger2 ();

    private Logger logger = new NullLogger ();

    private Logger window = new NullLogger ();

    private Logger2 () { }

    public static Logger2 getInstance () {
        return instance;
    }

    /** Answers the target's isEnabledFor: true when the level is logged.
     */
    public boolean isLoggable (LogLevel level) {
        return getLogger ().isEnabledFor (level);
    }

    public void log (LogLevel level, String message) {
        getLogger ().logSafely (level, message);
        if (isLoggable (level)) {
            getWindow ().logSafely (level, message);
        }
    }

    /** Logs a message formatted as by {@link java.text.MessageFormat#format}.
     */
    public void log (LogLevel level, String pattern, Object [] args) {
        getLogger ().logFormattedSafely (level, pattern, args);
        if (isLoggable (level)) {
            getWindow ().logFormattedSafely (level, pattern, args);
        }
    }

    /** Sets a window that shows each message that the target logs.
     */
    public synchronized void setWindow (Logger window) {
        this.window = window;
    }

    private synchronized Logger getWindow () {
        return window;
    }

    /** Sets the target that messages go to from now on.
     */
    public synchronized void setLogger (Logger logger) {
        this.logger.flushSafely ();
        this.logger = logger;
    }

    private synchronized Logger getLogger () {
        return logger;
    }
}
