/*
 * Fixed set of syslog facility constants, each pairing a numeric code with a LOG_ name through
 * EnumBase. ALL_FACILITIES lists every constant in ascending code order.
 */
package logging;

import app.store.EnumBase;

/**
 * Syslog facilities with their numeric codes.
 */

public class SyslogFacility extends EnumBase {
    public static final SyslogFacility KERNEL = new SyslogFacility(0, "LOG_KERNEL");
    public static final SyslogFacility USER = new SyslogFacility(1, "LOG_USER");
    public static final SyslogFacility MAIL = new SyslogFacility(2, "LOG_MAIL");
    public static final SyslogFacility DAEMON = new SyslogFacility(3, "LOG_DAEMON");
    public static final SyslogFacility AUTH = new SyslogFacility(4, "LOG_AUTH");
    public static final SyslogFacility SYSLOG = new SyslogFacility(5, "LOG_SYSLOG");
    public static final SyslogFacility LPR = new SyslogFacility(6, "LOG_LPR");
    public static final SyslogFacility NEWS = new SyslogFacility(7, "LOG_NEWS");
    public static final SyslogFacility UUCP = new SyslogFacility(8, "LOG_UUCP");
    /**
     * Codes 9 to 14 have no constant here, so the codes jump from UUCP (8) to CRON (15).
     */
    public static final SyslogFacility CRON = new SyslogFacility(15, "LOG_CRON");
    public static final SyslogFacility LOCAL0 = new SyslogFacility(16, "LOG_LOCAL0");
    public static final SyslogFacility LOCAL1 = new SyslogFacility(17, "LOG_LOCAL1");
    public static final SyslogFacility LOCAL2 = new SyslogFacility(18, "LOG_LOCAL2");
    public static final SyslogFacility LOCAL3 = new SyslogFacility(19, "LOG_LOCAL3");
    public static final SyslogFacility LOCAL4 = new SyslogFacility(20, "LOG_LOCAL4");
    public static final SyslogFacility LOCAL5 = new SyslogFacility(21, "LOG_LOCAL5");
    public static final SyslogFacility LOCAL6 = new SyslogFacility(22, "LOG_LOCAL6");
    public static final SyslogFacility LOCAL7 = new SyslogFacility(23, "LOG_LOCAL7");

    public static final SyslogFacility [] ALL_FACILITIES = {
        KERNEL, USER, MAIL, DAEMON, AUTH, SYSLOG, LPR, NEWS, UUCP, CRON, 
        LOCAL0, LOCAL1, LOCAL2, LOCAL3, LOCAL4, LOCAL5, LOCAL6, LOCAL7 };
    
    private SyslogFacility (int code, String name) {
        super (code, name);
    }

    public int getFacilityCode () {
        // Shifts the code left by three bits, which is the facility part of a syslog priority
        // (facility times 8 plus severity). LOCAL0 (16) gives 128, and combined with ERROR (3)
        // that would make 131.
        return getCode () << 3;
    }

}
