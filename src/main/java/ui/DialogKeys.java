/*
 * Static helpers that bind a key to an action listener on a dialog's root pane. The Escape
 * variants use this either to run a given listener or to hide the dialog through
 * DialogCloseAction.
 */
package ui;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Utilities to provide keystroke events for JDialogs.
 */
public class DialogKeys extends JDialog {

    public static void registerEscape (JDialog dialog, ActionListener listener) {
        registerKey (dialog,
                     KeyEvent.VK_ESCAPE,
                     listener);
    }

    public static void registerKey (JDialog dialog, int keyCode,
                                    ActionListener listener) {
        // Modifier mask 0 means only the bare key triggers the binding. WHEN_IN_FOCUSED_WINDOW
        // makes it fire whichever child component holds focus.
        dialog.getRootPane ().registerKeyboardAction (listener,
                                                      KeyStroke.getKeyStroke (keyCode, 0),
                                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public static void registerCloseOnEscape (JDialog dialog) {
        registerKey (dialog,
                     KeyEvent.VK_ESCAPE,
                     new DialogCloseAction (dialog));
    }
}
