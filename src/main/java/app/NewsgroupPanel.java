package app;

import ui.ChangeNotifier;
import ui.LabeledFieldPanel;
import ui.StackLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Provides a user interface for editing a newsgroup object.
 * This class contains a reference to a "change notifier"
 * object, which can be used to monitor the panel for pending changes.
 */
public class NewsgroupPanel extends JPanel {

    private LabeledFieldPanel form;

    /**
     * Field indices for the form; adding, mnemonics and every getter and setter use the same
     * index, so the values must stay distinct.
     */
    private static final int NAME_FIELD = 0;
    private static final int EMAIL_FIELD = 1;
    private static final int DESCRIPTION_FIELD = 2;

    /**
     * Creates a new newsgroup panel.
     */
    public NewsgroupPanel() {
        buildUi(new ChangeNotifier());
    }

    /**
     * Creates a new newsgroup panel and attaches the given
     * change notifier to all included components.
     */
    public NewsgroupPanel(ChangeNotifier notifier) {
        buildUi(notifier);
    }

    /**
     * Returns the description field of the editor panel.
     */
    public String getDescription() {
        return (form.getField(DESCRIPTION_FIELD).getText());
    }

    /**
     * Returns the name of the group described.
     */
    public String getGroupName() {
        return (form.getField(NAME_FIELD).getText());
    }

    private void buildUi(ChangeNotifier notifier) {

        // select a layout to stack components vertically
        setLayout(new StackLayout(5, true));
        setBorder(ServerConstants.PANEL_BORDER);

        form = new LabeledFieldPanel();
        form.addField(NAME_FIELD, "Name: ", "", 20);
        form.addField(EMAIL_FIELD, "Email: ", "", 20);
        form.addField(DESCRIPTION_FIELD, "Description: ", "", 20);

        // The filter document is set before addDocumentListenerToAll, so the notifier listens to
        // the document actually in use; replacing it afterwards would leave the listener on the
        // discarded one.
        form.getField(NAME_FIELD).setDocument(
            new CharFilterDocument(
               CharFilterDocument.DOT_DASH_CHARS));

        form.addDocumentListenerToAll(notifier);
        form.setMnemonic(NAME_FIELD, 'N');
        form.setMnemonic(EMAIL_FIELD, 'E');
        form.setMnemonic(DESCRIPTION_FIELD, 'D');

        add(form);
    }

    /**
     * Demonstration and testing driver.
     */
    public static void showDemo(String[] args) {

        JFrame frame = new JFrame();
        NewsgroupPanel panel = new NewsgroupPanel();

        panel.setGroupName("alt.coffee_server.discuss");
        panel.setEmail("admin@mail.example");
        panel.setDescription("This is a very important group.\n\nWe talk about things here...\n");

        frame.getContentPane().add(panel);
        frame.pack();
        frame.show();
    }

    /**
     * Sets the description field of the editor panel.
     */
    public void setDescription(String description) {
        form.getField(DESCRIPTION_FIELD).setText(description);
    }

    /**
     * Populates form with the name of the group described.
     */
    public void setGroupName(String groupName) {
        form.getField(NAME_FIELD).setText(groupName);
    }

    /**
     * If set to true, allows the group's name to change.
     */
    public void setGroupNameEditable(boolean value) {
        // This limits only typing by the user; setGroupName still replaces the text when not
        // editable.
        form.getField(NAME_FIELD).setEditable(value);
    }

    /**
     * Returns the email address of the group.
     */
    public String getEmail() {
        return (form.getField(EMAIL_FIELD).getText());
    }

    /**
     * Sets the email address of the group.
     */
    public void setEmail(String email) {
        form.getField(EMAIL_FIELD).setText(email);
    }

}
