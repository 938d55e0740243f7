package logging;

import app.store.EnumBase;

/**
 * Syslog-style severity levels, from the most severe (0) to the least
 * severe (7).  All levels are listed in {@link #ALL_LEVELS}.
 */

public class LogLevel extends EnumBase {
    /**
     * A lower code means more severe. Codes 0 to 7 follow syslog severities, so they fit the low
     * three bits of a syslog priority.
     */
    public static final LogLevel EMERGENCY = new LogLevel( 0, "emergency" );
    public static final LogLevel ALERT = new LogLevel( 1, "alert" );
    public static final LogLevel CRITICAL = new LogLevel( 2, "critical" );
    public static final LogLevel ERROR = new LogLevel( 3, "error" );
    public static final LogLevel WARNING = new LogLevel( 4, "warning" );
    public static final LogLevel NOTICE = new LogLevel( 5, "notice" );
    public static final LogLevel INFO = new LogLevel( 6, "info" );
    public static final LogLevel DEBUG = new LogLevel( 7, "debug" );

    public static final LogLevel [] ALL_LEVELS = {
        EMERGENCY, ALERT, CRITICAL, ERROR, WARNING, NOTICE, INFO, DEBUG };
    
    /**
     * Private constructor: these eight constants are the only instances.
     */
    private LogLevel (int code, String name) {
        super (code, name);
    }

    /** Checks for severity relative to another level. */
    public boolean isMoreSevereThan (LogLevel level) {
        return getCode () < level.getCode ();
    }
}
