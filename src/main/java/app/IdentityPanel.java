/*
 * A settings page for changing the process identity at startup: a checkbox plus a two-field form
 * holding a Unix user ID and group ID. Checkbox clicks and edits in either field are reported to
 * the shared ChangeNotifier. loadConfig fills the widgets from config.getIdentity(), and
 * saveConfig writes them back and then syncs the store.
 */
package app;

import app.nntp.command.ConfigStore;

import ui.ChangeNotifier;
import ui.LabeledFieldPanel;
import ui.StackLayout;

import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class IdentityPanel extends JPanel implements SettingsPage
{
    private JCheckBox identityCheckBox;
    private LabeledFieldPanel identityForm;

    //indexes to easily lookup array
    public static final int USER_ID_INDEX = 0;
    /**
     * These indexes key the fields inside identityForm and also match the order of the identity
     * array, where element 0 is the user ID and element 1 is the group ID.
     */
    public static final int GROUP_ID_INDEX = 1;

    public IdentityPanel(ChangeNotifier notifier)
    {
        buildUi(notifier);
    }

    private void buildUi(ChangeNotifier notifier)
    {
        identityCheckBox = new JCheckBox("Change Identity On Startup");
        identityCheckBox.addActionListener(notifier);
        identityCheckBox.setMnemonic('C');

        identityForm = new LabeledFieldPanel();
        identityForm.addField(USER_ID_INDEX, "Unix User ID: ", "", 20);
        identityForm.addField(GROUP_ID_INDEX, "Unix Group ID: ", "", 20);
        identityForm.addDocumentListenerToAll(notifier);

        setBorder(ServerConstants.PANEL_BORDER);
        setLayout(new StackLayout(5, true));
        add(identityCheckBox);
        add(identityForm);
    }

    public void loadConfig(ConfigStore config) throws IOException
    {
        String[] fields = config.getIdentity();
        // The checkbox reflects only the stored user ID, so fields {"", "100"} leave it unticked
        // even though the group field shows 100.
        identityCheckBox.setSelected(fields[0].length() > 0);
        identityForm.setFieldText(IdentityPanel.USER_ID_INDEX, fields[0]);
        identityForm.setFieldText(IdentityPanel.GROUP_ID_INDEX, fields[1]);
    }

    public void saveConfig(ConfigStore config) throws IOException
    {
        //save identity parameters to config
        String uid = identityForm.getFieldText(IdentityPanel.USER_ID_INDEX);
        String gid = identityForm.getFieldText(IdentityPanel.GROUP_ID_INDEX);

        //ensure valid user/groups
        if (uid.length() > 0 && gid.length() > 0 && identityCheckBox.isSelected())
            config.setIdentity(uid, gid);
        else
        {
            // An unticked box or either field left blank stores two empty strings and clears the
            // widgets to match. For example, uid "news" with gid "" is discarded entirely.
            config.setIdentity("", "");
            identityCheckBox.setSelected(false);
            identityForm.setFieldText(IdentityPanel.USER_ID_INDEX, "");
            identityForm.setFieldText(IdentityPanel.GROUP_ID_INDEX, "");
        }

        //sync changes
        config.sync();
    }
}
