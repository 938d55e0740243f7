package app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows the login on opening and shuts down on closing.
 */
public class MainWindowListener extends WindowAdapter {

    private final MainFrame owner;

    /**
     * Creates a new window listener for the news server
     * application.
     */
    public MainWindowListener(MainFrame owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        MainFrame.shutdown(owner);
    }

    public void windowOpened(WindowEvent e) {
        // A false result from showLogin at first opening exits the process directly, without
        // calling shutdown.
        if (!MainFrame.showLogin(owner)) {
            System.exit(0);
        }
    }

}
