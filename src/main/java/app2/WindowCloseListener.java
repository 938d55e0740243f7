/*
 * Defers window closing. windowClosing queues this listener on the Swing event queue, and run then
 * hands off to the application's exit handler when one exists, or otherwise ends the JVM with
 * status 0.
 */
package app2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Handles closing of the window later on the event dispatch thread.
 */
class WindowCloseListener extends WindowAdapter implements Runnable {

    private final Application app;
    
    WindowCloseListener (Application app) {
        this.app = app;
    }

    public synchronized void run () {
        if (Application.hasExitHandler (app)) {
            Application.getExitHandler(app).handleExit();
        }
        else {
            System.exit (0);
        }
    }

    public synchronized void windowClosing (WindowEvent ev) {
        SwingUtilities.invokeLater (this);
    }
}
