/*
 * Relays selection events to the settings dialog and refuses to let the selection change while the
 * dialog's change notifier reports unsaved edits.
 */
package app;

/**
 * Forwards selection changes to the settings dialog unless it is
 * loading, and refuses a change while edits are pending.
 */
class GuardedEditListener extends SelectionObserver {

    private final SettingsView owner;

    GuardedEditListener(SettingsView owner) {
        this.owner = owner;
    }

    public boolean canChangeSelection() {

        // Returning false while the notifier reports changes tells the caller to keep the current
        // selection, so pending edits are not dropped by moving elsewhere.
        if (SettingsView.getChangeNotifier(owner).isChanged()) {
            return false;
        }

        return (true);
    }

    /**
     * Each handler ignores events that arrive while the dialog reports that it is loading.
     */
    public void onGroupSelected(String id) {
        if (!SettingsView.isLoading(owner)) {
            SettingsView.selectGroup(owner, id);
        }
    }

    public void onOptionsSelected(String option) {
        if (!SettingsView.isLoading(owner)) {
            SettingsView.selectOptions(owner, option);
        }
    }

    public void onUserSelected(String id) {
        if (!SettingsView.isLoading(owner)) {
            SettingsView.selectUser(owner, id);
        }
    }

    public void onRoleSelected(String id) {
        if (!SettingsView.isLoading(owner)) {
            SettingsView.selectRole(owner, id);
        }
    }

}
