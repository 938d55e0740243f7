package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to drop the changes pending in the parent dialog; the item is
 * shown again as the server has it.
 */
class RevertActionListener implements ActionListener {

    private final SettingsView owner;

    RevertActionListener(SettingsView owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        SettingsView.revert(owner);
    }

}
