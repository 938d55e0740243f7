package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to enable the apply button of the parent dialog
 * when data is entered.
 */
class EnableApplyListener implements ActionListener {

    private final SettingsView owner;

    EnableApplyListener(SettingsView owner) {
        this.owner = owner;
    }

    /**
     * Marks the bar dirty, enabling apply and revert; delete keeps its allowed state.
     */
    public void actionPerformed(ActionEvent e) {
        SettingsView.getButtonBar(owner).setDirty(true);
    }

}
