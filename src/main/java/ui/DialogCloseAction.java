/*
 * Action listener bound to one dialog that hides it with setVisible(false) when performed. The
 * dialog is not disposed, so it can be shown again.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Hides the given dialog when performed.
 */

public class DialogCloseAction implements ActionListener {
    private JDialog dialog;

    DialogCloseAction (JDialog dialog) {
        super ();
        this.dialog = dialog;
    }

    public void actionPerformed (ActionEvent ev) {
        dialog.setVisible (false);
    }
}
