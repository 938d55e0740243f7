package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to delete the newsgroup, role or user shown in the parent dialog.
 */
class DeleteActionListener implements ActionListener {

    private final SettingsView owner;

    DeleteActionListener(SettingsView owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        SettingsView.delete(owner);
    }

}
