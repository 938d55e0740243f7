package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to enable the apply button of the parent dialog
 * when data is entered.
 */
class EnableApplyListener implements ActionListener {

    private final SettingsDialog owner;

    EnableApplyListener(SettingsDialog owner) {
        this.owner = owner;
    }

    /**
     * Marks the bar dirty, enabling apply and revert; delete keeps its allowed state.
     */
    public void actionPerformed(ActionEvent e) {
        SettingsDialog.getButtonBar(owner).setDirty(true);
    }

}
