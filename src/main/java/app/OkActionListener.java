package app;

import ui.LabeledFieldPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the OK button and the enter key of the login dialog.
 */
public class OkActionListener implements ActionListener {

    private final LoginDialog owner;

    public OkActionListener(LoginDialog owner) {
        this.owner = owner;
    }

    /**
     * Takes the form's host, port, username and password (the fields in the order the dialog adds
     * them) and confirms the login; hiding the dialog ends the modal show() call. Without a port
     * it beeps and the dialog stays.
     */
    public void actionPerformed(ActionEvent e) {
        LabeledFieldPanel form = LoginDialog.getForm(owner);

        try {
            LoginDialog.setPort(owner, form.getInt(1));
        } catch (NumberFormatException noPort) {
            owner.getToolkit().beep();
            return;
        }
        LoginDialog.setHost(owner, form.getText2(0));
        LoginDialog.setUsername(owner, form.getText2(2));
        LoginDialog.setPassword(owner, form.getText2(3));
        LoginDialog.setConfirmed(owner, true);
        owner.setVisible(false);
    }

}
