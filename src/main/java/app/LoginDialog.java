package app;

import ui.DialogKeys;
import ui.EqualSpreadLayout;
import ui.FillerComponent;
import ui.FocusOnOpenListener;
import ui.LabeledFieldPanel;
import ui.SignedIntegerDocument;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog that gathers the host, port, username, and password
 * needed to log in to the server. After the dialog is closed, the
 * caller should invoke the various accessor methods to retrieve the
 * resulting connection parameters.
 * <p>
 *
 * Expected usage:
 * <pre>
 *   Frame f = ...;
 *   LoginDialog dialog = new LoginDialog(f);
 *   dialog.show();
 *   if (dialog.isConfirmed()) {
 *       ... use parameters
 *   }
 * </pre>
 * </p>
 */
public class LoginDialog extends JDialog {

    private LabeledFieldPanel form;

    private JButton okButton;

    private JButton cancelButton;

    private String host;

    private int port;

    private String username;

    private String password;

    private boolean confirmed;

    /**
     * Field indices for the form; each field is added, filled, looked up and given a mnemonic by
     * the same index, so the four values must stay distinct.
     */
    static final int HOST_FIELD = 0;
    static final int PORT_FIELD = 1;
    static final int USERNAME_FIELD = 2;
    static final int PASSWORD_FIELD = 3;

    /**
     * Creates a new, non-visible dialog associated with the
     * given parent frame.
     */
    public LoginDialog(Frame parent) {
        // The third argument makes the dialog modal, so show() blocks the caller until the dialog
        // is hidden, and the accessors can be read as soon as it returns.
        super(parent, "Login To Server", true);
        buildUi();
    }

    // accessors used by the dialog's listener classes

    static LabeledFieldPanel getForm(LoginDialog dialog) {
        return (dialog.form);
    }

    static String hostOf(LoginDialog dialog) {
        return (dialog.host);
    }

    static void setConfirmed(LoginDialog dialog, boolean confirmed) {
        dialog.confirmed = confirmed;
    }

    static void setHost(LoginDialog dialog, String host) {
        dialog.host = host;
    }

    static int portOf(LoginDialog dialog) {
        return (dialog.port);
    }

    static void setPort(LoginDialog dialog, int port) {
        dialog.port = port;
    }

    static String usernameOf(LoginDialog dialog) {
        return (dialog.username);
    }

    static void setUsername(LoginDialog dialog, String username) {
        dialog.username = username;
    }

    static String passwordOf(LoginDialog dialog) {
        return (dialog.password);
    }

    static void setPassword(LoginDialog dialog, String password) {
        dialog.password = password;
    }

    static boolean confirmedOf(LoginDialog dialog) {
        return (dialog.confirmed);
    }

    /**
     * Returns the hostname selected by the user. Valid only
     * if dismissed with ok.
     */
    public String getHost() {
        return (host);
    }

    /**
     * Returns the password selected by the user. Valid only
     * if dismissed with ok.
     */
    public String getPassword() {
        return (password);
    }

    /**
     * Returns the port selected by the user. Valid only
     * if dismissed with ok.
     */
    public int getPort() {
        return (port);
    }

    /**
     * Returns the username selected by the user. Valid only
     * if dismissed with ok.
     */
    public String getUsername() {
        return (username);
    }

    private void buildUi() {

        // Defaults for the first showing; setVisible copies whatever these fields hold into the
        // form each time the dialog is shown again.
        host = "localhost";
        port = 119;
        username = "admin";
        password = "";

        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(15, 15, 10, 15));
        contentPanel.setLayout(new BorderLayout(15, 15));

        form = new LabeledFieldPanel();
        contentPanel.add(form, BorderLayout.CENTER);

        form.addField(HOST_FIELD, "Host: ", "", 20);
        form.addField(PORT_FIELD, "Port: ", "", 5);
        form.addField(USERNAME_FIELD, "Username: ", "", 20);
        form.addField(PASSWORD_FIELD, "Password: ", "", 20);

        // The port field gets its replacement document before any text is set, because text
        // already in a replaced document would be dropped with it.
        form.getField(PORT_FIELD).setDocument(
            new SignedIntegerDocument(false));

        form.setFieldText(HOST_FIELD, host);
        form.setInt(PORT_FIELD, port);
        form.setFieldText(USERNAME_FIELD, username);
        form.setFieldText(PASSWORD_FIELD, password);
        form.setMnemonic(HOST_FIELD, 'H');
        form.setMnemonic(PORT_FIELD, 'P');
        form.setMnemonic(USERNAME_FIELD, 'U');
        // 'W' because 'P' already belongs to the port field.
        form.setMnemonic(PASSWORD_FIELD, 'W');

        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");

        // The same two listener instances serve the buttons and the Enter and Escape keys
        // registered below, so a key and its button always act alike.
        OkActionListener okListener = new OkActionListener(this);
        CancelActionListener cancelListener = new CancelActionListener(this);

        okButton.addActionListener(okListener);
        cancelButton.addActionListener(cancelListener);
        // a field takes the Enter key for its own action, which the form passes on
        form.addActionListener(okListener);
        okButton.setMnemonic('O');
        cancelButton.setMnemonic('C');

        JPanel bottomRow = new JPanel();
        bottomRow.setLayout(new EqualSpreadLayout(5));
        bottomRow.add(new FillerComponent());
        bottomRow.add(okButton);
        bottomRow.add(cancelButton);
        bottomRow.add(new FillerComponent());

        contentPanel.add(bottomRow, BorderLayout.SOUTH);
        getContentPane().add(contentPanel);

        // pack() must come before setLocationRelativeTo, which positions the dialog using its
        // current size.
        pack();
        this.setLocationRelativeTo(this.getParent());

        addWindowListener(new FocusOnOpenListener(this,
            form.getField(HOST_FIELD)));

        DialogKeys.registerKey(this, KeyEvent.VK_ESCAPE, cancelListener);
        DialogKeys.registerKey(this, KeyEvent.VK_ENTER, okListener);
    }

    /**
     * Returns the flag set when the dialog was dismissed.
     */
    public boolean isConfirmed() {
        return (confirmed);
    }

    /**
     * Testing of stand-alone dialog.
     */
    public static void main(String[] args) {
        // run it with its own message pump
        LoginDialog dialog = new LoginDialog(null);
        dialog.show();
        // OK and Cancel only hide it; disposing it lets the process end
        dialog.dispose();
    }

    /**
     * Copies the stored values into the fields before the dialog
     * is shown, so that the dialog can be re-used.
     */
    public void setVisible(boolean visible) {

        // Only when showing: refill the fields from the stored values, so a re-shown dialog starts
        // from them and not from text left over from the last session. Hiding leaves the fields as
        // they are.
        if (visible) {
            form.setFieldText(HOST_FIELD, host);
            form.setInt(PORT_FIELD, port);
            form.setFieldText(USERNAME_FIELD, username);
            form.setFieldText(PASSWORD_FIELD, password);
        }
        // The superclass call comes last because on a modal dialog setVisible(true) blocks until
        // the dialog is hidden, so filling the fields afterwards would be too late.
        super.setVisible(visible);
    }

}
