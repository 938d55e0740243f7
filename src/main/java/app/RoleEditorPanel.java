/*
 * Edits one role as a form: a role name and an administrative level, up to four group names each
 * with an access level, and up to four role names under membership authority. load reads an
 * AccountSpec from a ConfigStore into the form, and save builds a new AccountSpec from the form,
 * puts it in the store and saves the store. Each combo box shows a label array whose indexes match
 * a parallel code array, so the spec holds one-letter codes while the form shows their labels.
 * Every field and combo box reports edits to the ChangeNotifier given at construction.
 */
package app;

import app.nntp.command.AccountSpec;
import app.nntp.command.ConfigStore;

import ui.ChangeNotifier;
import ui.GridBagHelper;
import ui.SelectOnFocusListener;
import ui.StackLayout;

import java.awt.GridBagConstraints;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Provides an interface for editing a role.
 * <p>
 *
 * Note that this class contains a reference to a "change notifier"
 * object, which can be used to monitor the panel for pending changes.
 * </p>
 */
public class RoleEditorPanel extends JPanel {

    private JTextField roleNameField;

    private JComboBox adminLevelBox;

    /**
     * One name field per group row, GROUP_COUNT long; accessLevelBoxes holds the access level of
     * the same row at the same index.
     */
    private JTextField[] nameFields;

    private JComboBox[] accessLevelBoxes;

    private JTextField[] memberFields;

    /**
     * Fixed number of group rows; load shows at most this many entries and save can write no more.
     */
    private static final int GROUP_COUNT = 4;

    private static final int MEMBER_COUNT = 4;

    /**
     * Labels for the admin level; label i pairs with ADMIN_LEVEL_CODES[i], so both arrays must
     * stay the same length and order.
     */
    private static final String[] ADMIN_LEVEL_LABELS = {
        "No administrative authority",
        "Administer users only",
        "Administer users and roles",
    };

    private static final String[] ADMIN_LEVEL_CODES = {
        "X", "U", "R",
    };

    /**
     * Labels for the access level; label i pairs with ACCESS_LEVEL_CODES[i], and index 0, "No
     * access allowed", is the default for a cleared or unknown level.
     */
    private static final String[] ACCESS_LEVEL_LABELS = {
        "No access allowed",
        "Read only",
        "Read, post",
        "Read, post, cancel",
        "Read, post, cancel, modify",
    };

    private static final String[] ACCESS_LEVEL_CODES = {
        "X", "R", "P", "C", "A",
    };

    /**
     * Creates a new panel for editing roles.
     */
    public RoleEditorPanel() {
        buildUi(new ChangeNotifier());
    }

    /**
     * Creates a new panel for editing roles with
     * the given ChangeNotifier.
     */
    public RoleEditorPanel(ChangeNotifier notifier) {
        buildUi(notifier);
    }

    /**
     * Clears the form of all content.
     */
    public void clearForm() {
        // Both combo boxes return to index 0, the lowest level, and every row is emptied.
        roleNameField.setText("");
        adminLevelBox.setSelectedIndex(0);

        for (int i = 0; i < GROUP_COUNT; ++i) {
            nameFields[i].setText("");
            accessLevelBoxes[i].setSelectedIndex(0);
        }

        for (int i = 0; i < MEMBER_COUNT; ++i) {
            memberFields[i].setText("");
        }
    }

    /**
     * Counts the fields whose text is not empty; save uses the count to size its arrays exactly.
     * For example, rows "a", "", "b", "" give 2.
     */
    private int countFilled(JTextField[] fields) {

        int count = 0;

        for (int i = 0; i < fields.length; ++i) {
            if (fields[i].getText().length() > 0) {
                ++count;
            }
        }

        return (count);
    }

    /**
     * Returns the name of the current role.
     */
    public String getName() {
        return (roleNameField.getText());
    }

    private void buildUi(ChangeNotifier notifier) {

        setBorder(ServerConstants.PANEL_BORDER);

        // select a layout to stack components vertically
        setLayout(new StackLayout(10, true));

        // create role information panel
        JPanel infoPanel = new JPanel();
        GridBagHelper gc1 = new GridBagHelper(infoPanel);

        infoPanel.setBorder(new TitledBorder("Role Information"));

        // Labels go in column 0 with no weight and keep their size against the right edge of the
        // cell, while the fields in column 1 get weight 1.0 and take the extra width.
        gc1.setFill(GridBagConstraints.NONE);
        gc1.setAnchor(GridBagConstraints.EAST);
        gc1.setWeight(0, 0);
        gc1.setGrid(0, 0, 1, 1);
        gc1.add(new JLabel("Role Name:"));
        gc1.setGrid(0, 1, 1, 1);
        gc1.add(new JLabel("Admin Level:"));

        gc1.setFill(GridBagConstraints.HORIZONTAL);
        gc1.setAnchor(GridBagConstraints.WEST);
        gc1.setWeight(1.0, 0);
        gc1.setGrid(1, 0, 1, 1);
        gc1.add(roleNameField = createTextField(notifier));
        gc1.setGrid(1, 1, 1, 1);
        gc1.add(adminLevelBox = createComboBox(notifier, ADMIN_LEVEL_LABELS));

        add(infoPanel);

        // create group authority panel
        JPanel groupPanel = new JPanel();
        GridBagHelper gc2 = new GridBagHelper(groupPanel);

        groupPanel.setBorder(new TitledBorder("Group Authority"));

        gc2.setAnchor(GridBagConstraints.CENTER);
        gc2.setFill(GridBagConstraints.HORIZONTAL);
        gc2.setWeight(1, 0);
        gc2.setGrid(0, 0, 1, 1);
        gc2.add(new JLabel("Name"));
        gc2.setGrid(1, 0, 1, 1);
        gc2.add(new JLabel("Access Level"));

        gc2.setAnchor(GridBagConstraints.WEST);

        nameFields = new JTextField[GROUP_COUNT];
        accessLevelBoxes = new JComboBox[GROUP_COUNT];

        for (int i = 0; i < GROUP_COUNT; ++i) {

            nameFields[i] = createTextField(notifier);
            accessLevelBoxes[i] = createComboBox(notifier, ACCESS_LEVEL_LABELS);

            // Name fields get weight 2 and combo boxes weight 1, so name fields receive the larger
            // share of extra width. Rows start at 2, below header row 0.
            gc2.setWeight(2, 0);
            gc2.setGrid(0, i + 2, 1, 1);
            gc2.add(nameFields[i]);
            gc2.setWeight(1, 0);
            gc2.setGrid(1, i + 2, 1, 1);
            gc2.add(accessLevelBoxes[i]);
        }

        add(groupPanel);

        // create role membership authority panel
        JPanel membershipPanel = new JPanel();
        GridBagHelper gc3 = new GridBagHelper(membershipPanel);

        membershipPanel.setBorder(
            new TitledBorder("Role Membership Authority"));

        gc3.setAnchor(GridBagConstraints.CENTER);
        gc3.setFill(GridBagConstraints.HORIZONTAL);
        gc3.setWeight(1, 0);
        gc3.setGrid(0, 0, 1, 1);
        gc3.add(new JLabel("Role Name"));

        gc3.setAnchor(GridBagConstraints.WEST);

        memberFields = new JTextField[MEMBER_COUNT];

        for (int i = 0; i < MEMBER_COUNT; ++i) {

            memberFields[i] = createTextField(notifier);
            gc3.setGrid(0, i + 2, 1, 1);
            gc3.add(memberFields[i]);
        }

        add(membershipPanel);
    }

    /**
     * Loads a role from the given store and displays it.
     */
    public void load(ConfigStore store, String roleId)
        throws IOException {

        // The form is cleared first, so a null id or a missing role leaves an empty form and rows
        // past the loaded entries stay blank.
        clearForm();

        if (roleId == null) {
            return;
        }

        AccountSpec role = store.findRole(roleId);

        if (role == null) {
            return;
        }

        roleNameField.setText(role.name);
        // The admin level code is read from the spec's password field; an unknown or null code
        // selects index 0.
        selectCode(adminLevelBox, role.password, ADMIN_LEVEL_CODES, 0);

        // Group names come from role.roles and their access codes from role.groups at the same
        // index, so role.groups must be at least as long as the shown part of role.roles. Entries
        // past GROUP_COUNT are not shown.
        for (int i = 0; i < role.roles.length; ++i) {

            if (i >= GROUP_COUNT) {
                break;
            }

            nameFields[i].setText(role.roles[i]);
            selectCode(accessLevelBoxes[i], role.groups[i], ACCESS_LEVEL_CODES, 0);
        }

        // Member names come from role.permissions; names past MEMBER_COUNT are not shown, and a
        // later save writes only the shown ones.
        for (int i = 0; i < role.permissions.length; ++i) {

            if (i >= MEMBER_COUNT) {
                break;
            }

            memberFields[i].setText(role.permissions[i]);
        }
    }

    /**
     * Testing driver for RoleEditorPanel class.
     */
    public static void showDemo(String[] args) {

        JFrame frame = new JFrame();

        frame.getContentPane().add(new RoleEditorPanel());
        frame.pack();
        frame.show();
    }

    /**
     * Builds a combo box over the given labels and attaches the notifier, so any change of
     * selection counts as an edit.
     */
    private JComboBox createComboBox(ChangeNotifier notifier, String[] choices) {

        JComboBox comboBox = new JComboBox(choices);

        comboBox.addActionListener(notifier);

        return (comboBox);
    }

    /**
     * Builds a 30-column field that selects its text on focus and reports every document change to
     * the notifier.
     */
    private JTextField createTextField(ChangeNotifier notifier) {

        JTextField textField = new JTextField(30);

        textField.addFocusListener(SelectOnFocusListener.getInstance());

        textField.getDocument().addDocumentListener(notifier);

        return (textField);
    }

    /**
     * Saves the role currently described by the form to
     * the given store.
     */
    public void save(ConfigStore store)
        throws IOException {

        // A new spec is built on each save from the form alone, so nothing in it is carried over
        // from the loaded role.
        AccountSpec role = new AccountSpec();

        role.name = roleNameField.getText();
        // The admin code is stored in the spec's password field, which is where load reads it
        // back.
        role.password = ADMIN_LEVEL_CODES[adminLevelBox.getSelectedIndex()];

        // Empty rows are skipped and the rest are packed in order, with n as the next free slot.
        // For example, rows "alt.*" (Read only), "", "comp.*" (Read, post) give roles ["alt.*",
        // "comp.*"] and groups ["R", "P"].
        role.roles = new String[countFilled(nameFields)];
        role.groups = new String[role.roles.length];

        for (int i = 0, n = 0; i < GROUP_COUNT; ++i) {

            String name = nameFields[i].getText();

            if (name.length() > 0) {

                role.roles[n] = name;
                role.groups[n] = ACCESS_LEVEL_CODES[accessLevelBoxes[i].getSelectedIndex()];

                ++n;
            }
        }

        // Member names are packed the same way, so blank member rows leave no gaps in the array.
        role.permissions = new String[countFilled(memberFields)];

        for (int i = 0, n = 0; i < MEMBER_COUNT; ++i) {

            String name = memberFields[i].getText();

            if (name.length() > 0) {

                role.permissions[n] = name;
                ++n;
            }
        }

        // putRole hands the spec to the store before save persists the store.
        store.putRole(role);
        store.save();
    }

    /**
     * Linear search for code in codes, where the first match wins. A null or unknown code matches
     * nothing, because equals returns false, so defaultSelection is selected.
     */
    private void selectCode(JComboBox comboBox, String code,
                            String[] codes, int defaultSelection) {

        // fall back to the default when the code is unknown
        int selected = defaultSelection;

        for (int i = 0; i < codes.length; ++i) {

            if (codes[i].equals(code)) {

                selected = i;
                break;
            }
        }

        comboBox.setSelectedIndex(selected);
    }

}
