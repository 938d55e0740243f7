package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to apply changes currently pending. This class interprets
 * the internal state of the parent dialog.
 */
class ApplyActionListener implements ActionListener {

    private final SettingsDialog owner;

    ApplyActionListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {

        // Only one pending kind is applied per click, checked in this order: role, user, group,
        // then option index. A negative option index means no option is pending.
        if (SettingsDialog.pendingRole(owner) != null) {
            SettingsDialog.selectRole(owner, SettingsDialog.pendingRole(owner));
        } else if (SettingsDialog.pendingUser(owner) != null) {
            SettingsDialog.selectUser(owner, SettingsDialog.pendingUser(owner));
        } else if (SettingsDialog.pendingGroup(owner) != null) {
            SettingsDialog.selectGroup(owner, SettingsDialog.pendingGroup(owner));
        } else if (SettingsDialog.pendingOptionIndex(owner) >= 0) {
            SettingsDialog.selectOptionIndex(owner, SettingsDialog.pendingOptionIndex(owner));
        }
    }

}
