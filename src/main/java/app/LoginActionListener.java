package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the login of the main frame when an action is performed.
 */
public class LoginActionListener implements ActionListener {

    private final MainFrame owner;

    public LoginActionListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The result is ignored here, unlike at window opening, where false exits.
        MainFrame.showLogin(owner);
    }

}
