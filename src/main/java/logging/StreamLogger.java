package logging;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes each message as a line, with its time and level, to a stream:
 * the console or a log file.
 */
public class StreamLogger extends AbstractLogger {
    private final SimpleDateFormat format =
        new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

    private PrintWriter out;

    public StreamLogger (OutputStream out) {
        this.out = new PrintWriter (out);
    }

    public void open () { }

    /** Writes the message unless its level is filtered out.
     */
    public synchronized void log (LogLevel severity, String message) {
        if (!isEnabledFor (severity)) {
            return;
        }
        out.println (format.format (new Date ()) + " " + severity.getLabel ()
                     + " " + message);
        out.flush ();
    }

    public synchronized void flush () {
        out.flush ();
    }
}
