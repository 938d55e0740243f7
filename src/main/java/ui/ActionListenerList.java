/*
 * Keeps action listeners in a ListenerList and delivers each fired event to every one of them in
 * turn, on the calling thread, in the order the list enumerates them.
 */
package ui;

import app.store.ListenerList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

public class ActionListenerList {
    private ListenerList listeners;

    public ActionListenerList () {
        listeners = new ListenerList (2);
    }

    public void addListener (ActionListener listener) {
        listeners.addElement (listener);
    }

    public void fire (ActionEvent ev) {
        for (Enumeration e = listeners.elements (); e.hasMoreElements (); ) {
            // The cast holds because addListener only accepts ActionListener instances.
            ActionListener listener = (ActionListener) e.nextElement ();
            listener.actionPerformed (ev);
        }
    }

    public void removeListener (ActionListener listener) {
        listeners.removeElement (listener);
    }
}
