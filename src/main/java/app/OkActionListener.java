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
            LoginDialog.setPort(owner, form.getInt(LoginDialog.PORT_FIELD));
        } catch (NumberFormatException noPort) {
            owner.getToolkit().beep();
            return;
        }
        LoginDialog.setHost(owner, form.getFieldText(LoginDialog.HOST_FIELD));
        LoginDialog.setUsername(owner, form.getFieldText(LoginDialog.USERNAME_FIELD));
        LoginDialog.setPassword(owner, form.getFieldText(LoginDialog.PASSWORD_FIELD));
        LoginDialog.setConfirmed(owner, true);
        owner.setVisible(false);
    }

}
