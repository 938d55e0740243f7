/*
 * A settings page listing the server's host, two ports and three limits in one labeled form. Edits
 * in any field are reported to the shared ChangeNotifier. loadConfig spreads the stored
 * ServerAddress over the host field and the two port fields, then fills in the message size,
 * message age and connection limits. saveConfig rebuilds a ServerAddress from those same three
 * fields, writes the limits, and calls sync once at the end. Each field is reached through the
 * index constants below, so loadConfig and saveConfig always address the same field for the same
 * setting.
 */
package app;

import app.nntp.command.ConfigStore;
import app.nntp.command.ServerAddress;

import ui.ChangeNotifier;
import ui.LabeledFieldPanel;
import ui.SignedIntegerDocument;
import ui.StackLayout;

import java.io.IOException;

import javax.swing.JPanel;

public class ServerSettingsPanel extends JPanel implements SettingsPage
{
    private LabeledFieldPanel form;

    //indexes in the array
    public static final int HOST_INDEX = 0;
    /**
     * Each constant is the key a field is registered under in the form. Adding a setting means a
     * new unique index, a matching addField call, and handling in both load and save.
     */
    public static final int PREFERRED_PORT_INDEX = 1;
    public static final int ALTERNATE_PORT_INDEX = 2;
    public static final int MAX_MESSAGE_SIZE_INDEX = 3;
    public static final int MAX_MESSAGE_AGE_INDEX = 4;
    public static final int MAX_CONNECTIONS_INDEX = 5;

    public ServerSettingsPanel(ChangeNotifier notifier)
    {
        buildUi(notifier);
    }

    private void buildUi(ChangeNotifier notifier)
    {
        setLayout(new StackLayout(6, true));
        setBorder(ServerConstants.PANEL_BORDER);

        form = new LabeledFieldPanel();
        form.addField(HOST_INDEX, "Host/IP Address: ", "", 20);
        form.addField(PREFERRED_PORT_INDEX, "Preferred Port: ", "", 8);
        form.addField(ALTERNATE_PORT_INDEX, "Alternate Port: ", "", 8);
        form.addField(
            MAX_MESSAGE_SIZE_INDEX, "Max Message Size (kb): ", "", 8);
        form.addField(
               MAX_MESSAGE_AGE_INDEX, "Max Message Age (days): ", "", 8);
        form.addField(MAX_CONNECTIONS_INDEX, "Max Connections: ", "", 8);

        // All five numeric fields get a SignedIntegerDocument(false), while the host field keeps
        // its default document. The documents are swapped before the notifier is attached below,
        // because a listener on a replaced document would no longer hear edits.
        form.getField(PREFERRED_PORT_INDEX).setDocument(
            new SignedIntegerDocument(false));
        form.getField(ALTERNATE_PORT_INDEX).setDocument(
            new SignedIntegerDocument(false));
        form.getField(MAX_MESSAGE_SIZE_INDEX).setDocument(
            new SignedIntegerDocument(false));
        form.getField(MAX_MESSAGE_AGE_INDEX).setDocument(
            new SignedIntegerDocument(false));
        form.getField(MAX_CONNECTIONS_INDEX).setDocument(
                new SignedIntegerDocument(false));
        form.addDocumentListenerToAll(notifier);

        form.setMnemonic(HOST_INDEX, 'H');
        form.setMnemonic(PREFERRED_PORT_INDEX, 'P');
        form.setMnemonic(ALTERNATE_PORT_INDEX, 'A');
        form.setMnemonic(MAX_MESSAGE_SIZE_INDEX, 'M');
        form.setMnemonic(MAX_MESSAGE_AGE_INDEX, 'D');
        form.setMnemonic(MAX_CONNECTIONS_INDEX, 'C');

        add(form);
    }

    public void loadConfig(ConfigStore config) throws IOException
    {
        //local listener port
        ServerAddress port = config.getServerAddress();

        //set port values
        form.setFieldText(HOST_INDEX, port.getText());
        // The preferred port maps to the address's low value and the alternate port to its high
        // value. saveConfig passes them back in that same order.
        form.setInt(PREFERRED_PORT_INDEX, port.getLow());
        form.setInt(ALTERNATE_PORT_INDEX, port.getHigh());

        //max message size
        form.setInt(MAX_MESSAGE_SIZE_INDEX, config.getMaxMessageSize());

        //max message age
        form.setInt(MAX_MESSAGE_AGE_INDEX, config.getMaxMessageAge());

        //max_connections
        form.setInt(MAX_CONNECTIONS_INDEX, config.getMaxConnections());
    }

    public void saveConfig(ConfigStore config) throws IOException
    {
        // The constructor arguments are host text, then the preferred port, then the alternate
        // port. This mirrors getText, getLow and getHigh in loadConfig.
        config.setServerAddress(
            new ServerAddress(
                form.getFieldText(HOST_INDEX),
                form.getInt(PREFERRED_PORT_INDEX),
                form.getInt(ALTERNATE_PORT_INDEX)));

        config.setMaxMessageSize(form.getInt(MAX_MESSAGE_SIZE_INDEX));
        config.setMaxMessageAge(form.getInt(MAX_MESSAGE_AGE_INDEX));
        config.setMaxConnections(form.getInt(MAX_CONNECTIONS_INDEX));
        // Sync runs once, after every setter, so all the edits from this page are persisted
        // together.
        config.sync();
    }
}
