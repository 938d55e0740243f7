/*
 * Registers itself on the given window when constructed and, when that window is first opened,
 * requests keyboard focus for the chosen component.
 */
package ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FocusOnOpenListener extends WindowAdapter {
    private Component focusTarget;
    
    public FocusOnOpenListener (Window w, Component focusTarget) {
        this.focusTarget = focusTarget;
        w.addWindowListener (this);
    }

    public void windowOpened (WindowEvent ev) {
        focusTarget.requestFocus ();
    }
}
