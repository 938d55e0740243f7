/*
 * Turns an action event into a deferred exit. actionPerformed queues this object on the Swing
 * event queue, and run then calls the application's exit handler if one is registered, or
 * otherwise ends the JVM with status 0.
 */
package app2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Handles the exit action later on the event dispatch thread.
 */
class ExitListener implements ActionListener, Runnable {

    private final Application app;
    
    ExitListener (Application app) {
        this.app = app;
    }

    public synchronized void actionPerformed (ActionEvent ev) {
        SwingUtilities.invokeLater (this);
    }

    public synchronized void run () {
        if (Application.hasExitHandler (app)) {
            Application.getExitHandler(app).handleExit();
        }
        else {
            System.exit (0);
        }
    }
}
