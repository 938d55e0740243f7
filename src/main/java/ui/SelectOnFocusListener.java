/*
 * Shared focus listener for text fields. It selects all the text when a field gains focus and
 * clears the selection when the field loses it. getInstance creates the single instance lazily
 * under the class lock.
 */
package ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class SelectOnFocusListener implements FocusListener {
    private static SelectOnFocusListener instance = null;
    
    public void focusGained (FocusEvent ev) {
        // The cast requires this listener to be attached only to JTextField sources; any other
        // source throws ClassCastException.
        JTextField c = (JTextField) ev.getSource ();
        if (c.getText ().length () > 0) {
            c.selectAll ();    
        }
    }

    public void focusLost (FocusEvent ev) {
        JTextField c = (JTextField) ev.getSource ();
        if (c.getText ().length () > 0) {
            c.select (0, 0);
        }    
    }

    /** 
     * Returns the shared SelectOnFocusListener instance; shared because
     * the class has no state.
     */
    public static synchronized SelectOnFocusListener getInstance () {
        if (instance == null) {
            instance = new SelectOnFocusListener ();
        }

        return instance;
    }
}
