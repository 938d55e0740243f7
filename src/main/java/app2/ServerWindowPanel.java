/*
 * Shows a server's log and its settings in two read-only text areas split vertically, wrapped in
 * the panel returned by getPanel. setModel keeps the settings statement and prints it into the
 * lower area. Log text arrives through appendLog, or byte by byte through the stream from
 * getLogStream, which passes on whole lines. Every change to a text area is queued onto the Swing
 * event thread.
 */
package app2;

import app.ServerConstants;
import app.parse.Statement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.jalriro.ServerPanel;

/**
 * The server window's content: the server's log as it is written, and its settings.
 */
class ServerWindowPanel implements ServerPanel {

    private final JPanel panel = new JPanel (new BorderLayout ());
    private final JTextArea log = new JTextArea (20, 80);
    private final JTextArea settings = new JTextArea (12, 80);
    private Statement model;

    ServerWindowPanel () {
        log.setEditable (false);
        settings.setEditable (false);
        JScrollPane logPane = new JScrollPane (log);
        logPane.setBorder (new TitledBorder ("Log"));
        JScrollPane settingsPane = new JScrollPane (settings);
        settingsPane.setBorder (new TitledBorder ("Settings"));
        JSplitPane split = new JSplitPane (JSplitPane.VERTICAL_SPLIT, logPane, settingsPane);
        // The log pane takes 60% of any extra height when the split is resized.
        split.setResizeWeight (0.6);
        panel.setBorder (ServerConstants.PANEL_BORDER);
        panel.add (split, BorderLayout.CENTER);
        panel.setPreferredSize (new Dimension (800, 600));
    }

    public Component getPanel () {
        return panel;
    }

    public Statement getModel () {
        return model;
    }

    /**
     * Shows the settings, as news.conf would hold them.
     */
    public void setModel (Statement newModel) {
        // newModel must not be null: the model is stored before print is called on it.
        model = newModel;
        StringWriter text = new StringWriter ();
        newModel.print (new PrintWriter (text), "", "  ");
        setText (settings, text.toString ());
    }

    /**
     * Adds the text at the end of the log, on the event thread.
     */
    public boolean appendLog (final StringBuffer logContents) {
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                log.append (logContents.toString ());
                // Moving the caret to the end of the document keeps the newest log text scrolled
                // into view.
                log.setCaretPosition (log.getDocument ().getLength ());
            }
        });
        return true;
    }

    private static void setText (final JTextArea area, final String text) {
        SwingUtilities.invokeLater (new Runnable () {
            public void run () {
                area.setText (text);
            }
        });
    }

    /**
     * The log as a stream: each line written to it is appended to the window's log.
     */
    OutputStream getLogStream () {
        return new OutputStream () {
            private StringBuffer line = new StringBuffer ();

            // Synchronized so that bytes from threads writing at once are not mixed into one line;
            // for example, writing "ok\n" hands "ok\n" to appendLog.
            public synchronized void write (int b) {
                line.append ((char) b);
                if (b == '\n') {
                    appendLog (line);
                    // A new buffer is needed because the queued runnable reads the old one later;
                    // clearing it here could empty the text before it is shown.
                    line = new StringBuffer ();
                }
            }
        };
    }
}
