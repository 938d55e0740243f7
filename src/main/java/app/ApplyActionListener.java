/*
 * Applies whichever selection the settings dialog holds as pending when the apply button fires, by
 * passing that pending value back to the dialog's matching select method.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to apply changes currently pending. This class interprets
 * the internal state of the parent dialog.
 */
class ApplyActionListener implements ActionListener {

    private final SettingsView owner;

    ApplyActionListener(SettingsView owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {

        // The checks run in a fixed order of role, user, group, then option index, so only the
        // first pending value is applied. A negative option index means nothing is pending there,
        // and with nothing pending the click does nothing.
        if (SettingsView.pendingRole(owner) != null) {
            SettingsView.selectRole(owner, SettingsView.pendingRole(owner));
        } else if (SettingsView.pendingUser(owner) != null) {
            SettingsView.selectUser(owner, SettingsView.pendingUser(owner));
        } else if (SettingsView.pendingGroup(owner) != null) {
            SettingsView.selectGroup(owner, SettingsView.pendingGroup(owner));
        } else if (SettingsView.pendingOptionIndex(owner) >= 0) {
            SettingsView.selectOptionIndex(owner, SettingsView.pendingOptionIndex(owner));
        }
    }

}
