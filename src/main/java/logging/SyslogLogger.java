package logging;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends each message to a syslog daemon as a UDP datagram, with the
 * priority made of the facility and the level.
 */
public class SyslogLogger extends AbstractLogger {
    private final InetAddress host;
    private final int port;
    private final SyslogFacility facility;
    private DatagramSocket socket;

    public SyslogLogger (InetAddress host, int port, SyslogFacility facility) {
        this.host = host;
        this.port = port;
        this.facility = facility;
    }

    public synchronized void open () {
        try {
            socket = new DatagramSocket ();
        } catch (IOException e) {
            socket = null;
        }
    }

    /** Sends "&lt;priority&gt;news: message" unless the level is filtered out.
     */
    public synchronized void log (LogLevel severity, String message)
        throws LogException {
        if (!isEnabledFor (severity)) {
            return;
        }
        if (socket == null) {
            throw new LogException ("syslog socket not open");
        }
        byte [] data = ("<" + (facility.getFacilityCode () + severity.getCode ())
                        + ">news: " + message).getBytes ();
        try {
            socket.send (new DatagramPacket (data, data.length, host, port));
        } catch (IOException e) {
            throw new LogException (e.toString ());
        }
    }

    public void flush () { }
}
