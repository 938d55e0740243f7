package app;

import app.nntp.command.ConfigStore;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The admin tool's frame: the settings view of the server that it is logged in to, and a menu
 * to log in again and to quit. It logs in as it opens and ends the tool as it closes.
 */
public class MainFrame extends JFrame implements IoErrorHandler {

    private LoginDialog loginDialog;

    private SettingsView settings;

    private ConfigStore store;

    public MainFrame() {
        super(ServerConstants.PRODUCT_FULL_NAME);
        buildUi();
    }

    private void buildUi() {
        settings = new SettingsView(this);
        loginDialog = new LoginDialog(this);

        JMenuItem loginItem = new JMenuItem("Login...", 'L');
        loginItem.addActionListener(new LoginActionListener(this));
        JMenuItem quitItem = new JMenuItem("Quit", 'Q');
        quitItem.addActionListener(new QuitActionListener(this));

        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        fileMenu.add(loginItem);
        fileMenu.addSeparator();
        fileMenu.add(quitItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        setJMenuBar(menuBar);

        getContentPane().add(settings);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new MainWindowListener(this));
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Shows the tool, which asks for the login as it opens. No arguments are used.
     */
    public static void configure(String[] args) {
        new MainFrame().setVisible(true);
    }

    /**
     * Asks for the login until it succeeds, then shows the server's items; a refused login is
     * reported and asked again. Returns false when the user cancels; the connection that there
     * is stays.
     */
    static boolean showLogin(MainFrame frame) {
        LoginDialog dialog = frame.loginDialog;

        for (;;) {
            LoginDialog.setConfirmed(dialog, false);
            dialog.setVisible(true);
            if (!dialog.isConfirmed()) {
                return (false);
            }
            try {
                ConfigStore store = new ConfigStore(dialog.getHost(), dialog.getPort());
                try {
                    store.login(dialog.getUsername(), dialog.getPassword());
                } catch (IOException e) {
                    store.close();
                    throw e;
                }
                if (frame.store != null) {
                    frame.store.close();
                }
                frame.store = store;
                SettingsView.open(frame.settings, store);
                return (true);
            } catch (IOException e) {
                frame.onIOError(e);
            }
        }
    }

    /**
     * Closes the connection and the windows; with them the tool ends.
     */
    static void shutdown(MainFrame frame) {
        if (frame.store != null) {
            frame.store.close();
        }
        frame.dispose();
    }

    /**
     * Reports the error in a message box.
     */
    public void onIOError(IOException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), ServerConstants.PRODUCT_NAME,
                                      JOptionPane.ERROR_MESSAGE);
    }

}
