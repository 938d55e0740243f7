package app;

import app.nntp.command.AccountSpec;
import app.nntp.command.ConfigStore;
import app.store.TextUtil;

import ui.ChangeNotifier;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The settings view of the admin tool: the tree of the server's option pages, newsgroups, roles
 * and users on the left, the editor of the selected item on the right, and the Delete, Apply and
 * Revert buttons below. All editors share one change notifier, and the tree refuses to leave an
 * item while it has unapplied changes. Each of newsgroups, roles and users ends in a NEW_ITEM
 * leaf that opens an empty editor for a new one.
 * <p>
 * Its listener classes reach it through the package-level static accessors.
 * </p>
 */
public class SettingsView extends JPanel {

    /**
     * The option pages' leaves, in the order of the pages.
     */
    static final String[] OPTION_NAMES = {"Server", "Logging", "Identity"};

    /**
     * The leaf that opens an empty editor for a new newsgroup, role or user.
     */
    static final String NEW_ITEM = "(new)";

    // kinds of item, and the names of the editors' cards by kind
    private static final int OPTION = 0;
    private static final int GROUP = 1;
    private static final int ROLE = 2;
    private static final int USER = 3;
    private static final String[] CARDS = {null, "group", "role", "user"};

    private IoErrorHandler errorHandler;

    private ConfigStore store;

    private AccessTreePanel tree;

    private JPanel editors;

    private SettingsPage[] pages;

    private NewsgroupPanel groupPanel;

    private RoleEditorPanel rolePanel;

    private UserEditorPanel userPanel;

    private ButtonBarPanel buttonBar;

    private ChangeNotifier notifier;

    /**
     * All roles of the server, offered to the user editor.
     */
    private String[] roles = new String[0];

    /**
     * The kind and name of the item in the editor; kind is -1 when none is shown.
     */
    private int kind = -1;

    private String item;

    private boolean loading;

    /**
     * Creates the view; errors of the connection are reported to errorHandler.
     */
    public SettingsView(IoErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        buildUi();
    }

    // accessors used by the view's listener classes

    static String pendingRole(SettingsView view) {
        return (view.kind == ROLE ? view.item : null);
    }

    static String pendingUser(SettingsView view) {
        return (view.kind == USER ? view.item : null);
    }

    static String pendingGroup(SettingsView view) {
        return (view.kind == GROUP ? view.item : null);
    }

    static int pendingOptionIndex(SettingsView view) {
        return (view.kind == OPTION ? optionIndex(view.item) : -1);
    }

    static void selectRole(SettingsView view, String id) {
        view.select(ROLE, id);
    }

    static void selectUser(SettingsView view, String id) {
        view.select(USER, id);
    }

    static void selectGroup(SettingsView view, String id) {
        view.select(GROUP, id);
    }

    static void selectOptionIndex(SettingsView view, int index) {
        view.select(OPTION, OPTION_NAMES[index]);
    }

    static void selectOptions(SettingsView view, String optionName) {
        view.select(OPTION, optionName);
    }

    static ButtonBarPanel getButtonBar(SettingsView view) {
        return (view.buttonBar);
    }

    static ChangeNotifier getChangeNotifier(SettingsView view) {
        return (view.notifier);
    }

    static boolean isLoading(SettingsView view) {
        return (view.loading);
    }

    /**
     * Shows the item in the editor again as the server has it.
     */
    static void revert(SettingsView view) {
        view.notifier.setChanged(false);
        view.select(view.kind, view.item);
    }

    /**
     * Deletes the newsgroup, role or user in the editor from the server.
     */
    static void delete(SettingsView view) {
        try {
            if (view.kind == GROUP) {
                view.store.deleteNewsgroup(view.item);
            } else if (view.kind == ROLE) {
                view.store.deleteRole(view.item);
            } else {
                view.store.deleteUser(view.item);
            }
            view.showNothing();
            view.reloadTree(-1, null);
        } catch (IOException e) {
            view.errorHandler.onIOError(e);
        }
    }

    /**
     * Shows the items of the server that store is logged in to, with none selected.
     */
    static void open(SettingsView view, ConfigStore store) throws IOException {
        view.store = store;
        view.showNothing();
        view.reloadTree(-1, null);
    }

    private static int optionIndex(String optionName) {
        return (TextUtil.indexOf(optionName, OPTION_NAMES, -1));
    }

    private void buildUi() {
        notifier = new ChangeNotifier();
        pages = new SettingsPage[] {
            new ServerSettingsPanel(notifier),
            new LogSettingsPanel(notifier),
            new IdentityPanel(notifier),
        };
        groupPanel = new NewsgroupPanel(notifier);
        rolePanel = new RoleEditorPanel(notifier);
        userPanel = new UserEditorPanel(notifier);

        editors = new JPanel(new CardLayout());
        editors.add(new JPanel(), "");
        for (int i = 0; i < pages.length; ++i) {
            editors.add((JComponent) pages[i], OPTION_NAMES[i]);
        }
        editors.add(groupPanel, CARDS[GROUP]);
        editors.add(rolePanel, CARDS[ROLE]);
        editors.add(userPanel, CARDS[USER]);

        tree = new AccessTreePanel();
        tree.addListener(new GuardedEditListener(this));

        buttonBar = new ButtonBarPanel();
        buttonBar.setBorder(new EmptyBorder(5, 5, 5, 5));
        buttonBar.addApplyListener(new ApplyActionListener(this));
        buttonBar.addRevertListener(new RevertActionListener(this));
        buttonBar.addDeleteListener(new DeleteActionListener(this));
        notifier.addActionListener(new EnableApplyListener(this));

        setLayout(new BorderLayout());
        add(tree, BorderLayout.WEST);
        add(editors, BorderLayout.CENTER);
        add(buttonBar, BorderLayout.SOUTH);
    }

    /**
     * Applies the changes of the item in the editor, if it has any, then shows the item id of
     * newKind. Apply calls it with the item shown; the tree calls it only when nothing is changed.
     */
    private void select(int newKind, String id) {
        try {
            if (notifier.isChanged()) {
                String name = apply();
                notifier.setChanged(false);
                if (kind != OPTION) {
                    id = name;
                    reloadTree(kind, name);
                }
            }
            load(newKind, id);
        } catch (IOException e) {
            errorHandler.onIOError(e);
        } catch (NumberFormatException e) {
            errorHandler.onIOError(new IOException("not a number: " + e.getMessage()));
        }
    }

    /**
     * Saves the item in the editor to the server and returns its name.
     */
    private String apply() throws IOException {
        if (kind == OPTION) {
            pages[optionIndex(item)].saveConfig(store);
            return (item);
        } else if (kind == GROUP) {
            store.putNewsgroup(groupPanel.getGroupName(), groupPanel.getEmail(),
                               groupPanel.getDescription());
            return (groupPanel.getGroupName());
        } else if (kind == ROLE) {
            rolePanel.save(store);
            return (rolePanel.getName());
        }
        AccountSpec user = new AccountSpec();
        user.name = userPanel.getUserName();
        user.password = userPanel.getPassword();
        user.email = userPanel.getEmail();
        user.roles = userPanel.getSelectedRoles();
        store.putUser(user);
        return (user.name);
    }

    /**
     * Fills the editor of newKind with the item id from the server and shows it.
     */
    private void load(int newKind, String id) throws IOException {
        boolean newItem = id.equals(NEW_ITEM);

        if (newKind == OPTION) {
            pages[optionIndex(id)].loadConfig(store);
        } else if (newKind == GROUP) {
            String[] group = newItem ? new String[] {"", ""} : store.findNewsgroup(id);
            groupPanel.setGroupName(newItem ? "" : id);
            groupPanel.setGroupNameEditable(newItem);
            groupPanel.setEmail(group[0]);
            groupPanel.setDescription(group[1]);
        } else if (newKind == ROLE) {
            rolePanel.load(store, newItem ? null : id);
        } else {
            AccountSpec user = new AccountSpec();
            user.name = user.password = user.email = "";
            user.roles = new String[0];
            if (!newItem) {
                user = store.findUser(id);
            }
            userPanel.setUserName(user.name);
            userPanel.setPassword(user.password);
            userPanel.setEmail(user.email);
            userPanel.setRoles(roles, user.roles);
        }

        kind = newKind;
        item = id;
        ((CardLayout) editors.getLayout()).show(editors, newKind == OPTION ? id : CARDS[newKind]);
        // the loads above have fired the notifier
        notifier.setChanged(false);
        buttonBar.setDeleteAllowed(newKind != OPTION && !newItem);
        buttonBar.setNewItem(newItem);
    }

    private void showNothing() {
        kind = -1;
        item = null;
        ((CardLayout) editors.getLayout()).show(editors, "");
        notifier.setChanged(false);
        buttonBar.setDeleteAllowed(false);
        buttonBar.setNewItem(true);
    }

    /**
     * Reads the names of the server's items into the tree and selects the item name of
     * selectKind, if any. The selections that this causes are not loaded.
     */
    private void reloadTree(int selectKind, String name) throws IOException {
        String[] groups = store.listNewsgroups();
        String[] users = store.listUsers();
        roles = store.listRoles();

        loading = true;
        try {
            tree.reloadNodes(OPTION_NAMES, withNewItem(roles), withNewItem(users),
                             withNewItem(groups));
            if (selectKind == GROUP) {
                tree.selectGroup(name);
            } else if (selectKind == ROLE) {
                tree.selectRole(name);
            } else if (selectKind == USER) {
                tree.selectUser(name);
            }
        } finally {
            loading = false;
        }
    }

    private static String[] withNewItem(String[] names) {
        String[] leaves = new String[names.length + 1];
        System.arraycopy(names, 0, leaves, 0, names.length);
        leaves[names.length] = NEW_ITEM;
        return (leaves);
    }

}
