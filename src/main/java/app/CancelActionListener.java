package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the cancel button and the escape key of the login dialog.
 */
public class CancelActionListener implements ActionListener {

    private final LoginDialog owner;

    public CancelActionListener(LoginDialog owner) {
        this.owner = owner;
    }

    /**
     * Shared by the Cancel button and the Escape key; hiding the dialog ends the modal show()
     * call.
     */
    public void actionPerformed(ActionEvent e) {
        LoginDialog.setConfirmed(owner, false);
        owner.setVisible(false);
    }

}
