package app;

import app.store.ListenerList;

import ui.ChangeNotifier;
import ui.GridBagHelper;
import ui.LabeledFieldPanel;

import java.awt.GridBagConstraints;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Provides an interface for editing an individual user. This
 * class contains a reference to a "change notifier" object,
 * which can be used to monitor the panel for pending changes.
 * <p>
 *
 * Usage:
 * </p>
 * <pre>
 *     UserEditorPanel panel = new UserEditorPanel();
 *     panel.setUserName("a username");
 *     panel.setPassword("a password");
 *     panel.setEmail("an email address");
 *     panel.setRoles(new String[] {"all", "roles"}, new String[] {"roles"});
 *     // begin editing...
 * </pre>
 */
public class UserEditorPanel extends JPanel {

    private LabeledFieldPanel userForm;

    private JList roleList;

    private static final int NAME_FIELD = 0;
    private static final int PASSWORD_FIELD = 1;
    private static final int EMAIL_FIELD = 2;

    /**
     * Creates a new panel for editing User objects.
     */
    public UserEditorPanel() {
        buildUi(new ChangeNotifier());
    }

    /**
     * Creates a new panel for editing User objects with
     * the given ChangeNotifier.
     */
    public UserEditorPanel(ChangeNotifier notifier) {
        buildUi(notifier);
    }

    /**
     * Returns the trimmed email address.
     */
    public String getEmail() {
        // Trimmed, unlike getUserName, so leading and trailing spaces in the email never reach the
        // caller.
        return (userForm.getField(EMAIL_FIELD).getText().trim());
    }

    /**
     * Returns the trimmed password.
     */
    public String getPassword() {
        // Trimmed, so leading and trailing spaces typed around the password are dropped.
        return (userForm.getField(PASSWORD_FIELD).getText().trim());
    }

    /**
     * Returns the roles selected in the list.
     */
    public String[] getSelectedRoles() {

        // getSelectedValues returns Object[], and copying it into a String[] requires every list
        // entry to be a String, as setRoles sets them.
        Object[] selected = roleList.getSelectedValues();
        String[] userRoles = new String[selected.length];

        System.arraycopy(selected, 0, userRoles, 0, selected.length);

        return (userRoles);
    }

    /**
     * Returns the user name.
     */
    public String getUserName() {
        return (userForm.getField(NAME_FIELD).getText());
    }

    private void buildUi(ChangeNotifier notifier) {

        setBorder(ServerConstants.PANEL_BORDER);

        userForm = new LabeledFieldPanel();
        userForm.addField(NAME_FIELD, "User Name: ", "", 20);
        userForm.addField(PASSWORD_FIELD, "Password: ", "", 20);
        userForm.addField(EMAIL_FIELD, "Email Address: ", "", 20);

        // The filter document is set before addDocumentListenerToAll, so the notifier listens to
        // the document actually in use.
        userForm.getField(NAME_FIELD).setDocument(
            new CharFilterDocument(
            CharFilterDocument.UNDERSCORE_DASH_CHARS));

        userForm.addDocumentListenerToAll(notifier);
        userForm.setMnemonic(NAME_FIELD, 'U');
        userForm.setMnemonic(PASSWORD_FIELD, 'P');
        userForm.setMnemonic(EMAIL_FIELD, 'E');

        JLabel roleLabel = new JLabel("Roles:");
        roleList = new JList();
        roleList.addListSelectionListener(notifier);
        roleLabel.setLabelFor(roleList);
        roleLabel.setDisplayedMnemonic('R');

        GridBagHelper helper = new GridBagHelper(this);
        helper.setWeight(1.0, 0.0);
        helper.setInsets(5, 5, 5, 5);
        helper.setAnchor(GridBagConstraints.NORTHWEST);
        // The form spans rows 0-1, a blank label holds row 2, and the list takes rows 4 onward.
        // Only the list has vertical weight, so only it grows with the panel.
        helper.setGrid(0, 0, 1, 2);
        helper.setFill(GridBagConstraints.HORIZONTAL);
        helper.add(userForm);
        helper.setGrid(0, 2, 1, 1);
        helper.setFill(GridBagConstraints.NONE);
        helper.add(new JLabel(""));
        helper.setGrid(0, 3, 1, 1);
        helper.setFill(GridBagConstraints.NONE);
        helper.add(roleLabel);
        helper.setGrid(0, 4, 1, 4);
        helper.setWeight(1.0, 1.0);
        helper.setFill(GridBagConstraints.BOTH);
        helper.add(new JScrollPane(roleList));
    }

    /**
     * Testing driver for UserEditorPanel class.
     */
    public static void showDemo(String[] args) {

        JFrame frame = new JFrame();
        UserEditorPanel panel = new UserEditorPanel(null);

        panel.setUserName("sample_user");
        panel.setPassword("secret");
        panel.setEmail("sample_user@mail.example");
        panel.setRoles(new String[]{"admin", "default", "bozo"}, new String[]{"admin", "bozo"});

        frame.getContentPane().add(panel);
        frame.pack();
        frame.show();
    }

    /**
     * Sets the email address displayed in the dialog.
     */
    public void setEmail(String email) {
        userForm.getField(EMAIL_FIELD).setText(email);
    }

    /**
     * Sets the password displayed in the dialog.
     */
    public void setPassword(String password) {
        userForm.getField(PASSWORD_FIELD).setText(password);
    }

    /**
     * Sets the possible roles displayed, and current roles selected for
     * the user being edited. This method should be called before editing
     * begins.
     *
     * @param possibleRoles The complete list of available Roles.
     * @param currentRoles  The list of the roles to be selected for the user.
     */
    public void setRoles(String[] possibleRoles, String[] currentRoles) {

        // Collects the index of each current role found in possibleRoles. Names not found are
        // skipped, and the break keeps only the first match.
        ListenerList indices = new ListenerList(currentRoles.length);

        // List data is set before the selection because replacing the model clears any existing
        // selection.
        roleList.setListData(possibleRoles);

        for (int i = 0; i < currentRoles.length; ++i) {

            for (int j = 0; j < possibleRoles.length; ++j) {

                if (possibleRoles[j].equals(currentRoles[i])) {

                    // add selected role index to array
                    indices.addElement(new Integer(j));
                    break;
                }
            }
        }

        // transfer selectedIndices to proper int array
        int[] selectedIndices = new int[indices.size()];
        // Unboxed into the int[] that setSelectedIndices takes. For example, possible {admin,
        // default, bozo} and current {admin, bozo} give {0, 2}.
        Integer[] iArray = (Integer[]) indices.toArray(new Integer[indices.size()]);

        for (int i = 0; i < iArray.length; ++i) {
            selectedIndices[i] = iArray[i].intValue();
        }

        roleList.setSelectedIndices(selectedIndices);
    }

    /**
     * Sets the username of the user to be edited.
     */
    public void setUserName(String userName) {
        userForm.getField(NAME_FIELD).setText(userName);
    }

}
