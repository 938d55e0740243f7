/*
 * Drives the admin tool's Swing windows against a NewsServer that is started once for the class in
 * a temporary folder, then checks what the windows show, what the server answers over its protocol
 * and what lands in news.conf. The helpers split work between the test thread and the event
 * thread: edt and get block until their task has run there, run only posts its task, and showing
 * polls the open windows until one matches. Most tests begin with open, which shows the main frame
 * and logs in, and closeWindows disposes every window afterwards so each test starts with none.
 */
package app;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.NewsServer;
import testutil.NewsServer.Client;
import ui.LabeledFieldPanel;

/** The admin tool in real windows against a running server: run under a display (xvfb-run). */
public class AdminToolTest {

    /**
     * The folder exists before start runs and is the server's root, so conf reads news.conf from
     * it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by every test; it stays null when the class is skipped.
     */
    static NewsServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Without a display the whole class is skipped and no server is started, which is why stop
        // checks for null.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        server = new NewsServer(tmp.getRoot());
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    @After
    public void closeWindows() throws Exception {
        // Disposal runs on the event thread, and it includes dialogs left open by a failed test.
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /**
     * invokeAndWait throws an Error when called on the event thread itself, so the helpers below
     * may only be used from the test thread.
     */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs r on the event thread, where it may open a modal dialog, and waits until it ends or does. */
    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeLater(r);
        // This empty task runs once r has ended, or once r has opened a modal dialog whose own
        // event loop goes on taking tasks. Calling invokeAndWait on r directly would block until
        // that dialog closed.
        edt(() -> { });
    }

    static <T> T get(Callable<T> c) throws Exception {
        // FutureTask keeps the value computed on the event thread, and get rethrows any failure
        // from c as an ExecutionException.
        FutureTask<T> task = new FutureTask<T>(c);
        edt(task);
        return task.get();
    }

    static Window showing(Predicate<Window> p) throws Exception {
        // Up to 100 passes, 100 ms apart, so a window gets about ten seconds to appear. The window
        // list is read on the event thread, but the predicate is tested on the test thread.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : get(Window::getWindows))
                if (w.isShowing() && p.test(w))
                    return w;
        throw new AssertionError("no such window shown");
    }

    static Component first(Container c, Predicate<Component> p) {
        for (Component child : c.getComponents()) {
            // Depth first: a child is tested before its descendants, so the first match in
            // component order wins.
            Component found = p.test(child) ? child : child instanceof Container ? first((Container) child, p) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static <T> T find(Container c, Class<T> type) {
        // type.cast passes null through, so find returns null when nothing matches.
        return type.cast(first(c, type::isInstance));
    }

    static AbstractButton button(Container c, String text) {
        // Text must match exactly. With no match the result is null and a later doClick fails.
        return (AbstractButton) first(c, b -> b instanceof AbstractButton && text.equals(((AbstractButton) b).getText()));
    }

    /** Fills the login dialog with the server's port and password and presses Enter. */
    static void login(String password) throws Exception {
        LoginDialog d = (LoginDialog) showing(w -> w instanceof LoginDialog);
        run(() -> {
            LabeledFieldPanel form = LoginDialog.getForm(d);
            form.setInt(LoginDialog.PORT_FIELD, server.port);
            form.setFieldText(LoginDialog.PASSWORD_FIELD, password);
            // Posting the action event on the password field acts as pressing Enter there.
            form.getField(LoginDialog.PASSWORD_FIELD).postActionEvent();
        });
    }

    static String message() throws Exception {
        // Waits for any window holding a JOptionPane. The cast assumes a plain text message.
        JOptionPane pane = find(showing(w -> find(w, JOptionPane.class) != null), JOptionPane.class);
        String text = (String) pane.getMessage();
        // Pressing OK through run lets the dialog close before the text is returned.
        run(() -> button(pane, "OK").doClick());
        return text;
    }

    static MainFrame open() throws Exception {
        MainFrame.configure(new String[0]);
        MainFrame frame = (MainFrame) showing(w -> w instanceof MainFrame);
        // "news" is the password the server accepts, as the first test shows by rejecting "wrong".
        login("news");
        return frame;
    }

    static JTree tree(MainFrame f) {
        return AccessTreePanel.getTree(find(f, AccessTreePanel.class));
    }

    static Enumeration<?> nodes(MainFrame f) {
        // Preorder walks each node before its children, so labels lists the items one category at
        // a time.
        return ((DefaultMutableTreeNode) tree(f).getModel().getRoot()).preorderEnumeration();
    }

    /** The tree's labels in order. */
    static String labels(MainFrame f) throws Exception {
        return get(() -> {
            StringBuilder b = new StringBuilder();
            for (Enumeration<?> e = nodes(f); e.hasMoreElements(); )
                b.append(e.nextElement()).append(' ');
            return b.toString().trim();
        });
    }

    static void select(MainFrame f, String category, String name) throws Exception {
        run(() -> {
            for (Enumeration<?> e = nodes(f); e.hasMoreElements(); ) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                // Matching the parent's label tells "admin" under Roles apart from "admin" under
                // Users. If several nodes match, the last one stays selected; with no match the
                // selection is unchanged.
                if (n.toString().equals(name) && n.getParent().toString().equals(category))
                    tree(f).setSelectionPath(new TreePath(n.getPath()));
            }
        });
    }

    static void click(MainFrame f, String label) throws Exception {
        run(() -> button(f, label).doClick());
    }

    static String conf() throws Exception {
        return new String(Files.readAllBytes(new File(server.root, "news.conf").toPath()), "UTF-8");
    }

    @Test
    public void configureRefusesAWrongPasswordThenShowsTheServersItems() throws Exception {
        app.launcher.CommandLauncher.main(new String[] {"configure"});
        MainFrame frame = (MainFrame) showing(w -> w instanceof MainFrame);
        login("wrong");
        // message also closes the error dialog, so the second login can find the login dialog
        // again.
        assertEquals("AUTHINFO: 481 authentication rejected", message());
        login("news");
        assertEquals("Options Server Logging Identity Groups (new) Roles admin default (new) Users admin default (new)",
            labels(frame));
    }

    @Test
    public void serverPageShowsAndAppliesTheServersSettings() throws Exception {
        MainFrame frame = open();
        select(frame, "Options", "Server");
        LabeledFieldPanel form = get(() -> find(find(frame, ServerSettingsPanel.class), LabeledFieldPanel.class));
        // Both ports are expected to equal the server's own port, alongside 1024 and 50.
        assertEquals(server.port + " " + server.port + " 1024 50",
            get(() -> form.getFieldText(ServerSettingsPanel.PREFERRED_PORT_INDEX) + " "
                + form.getFieldText(ServerSettingsPanel.ALTERNATE_PORT_INDEX) + " "
                + form.getFieldText(ServerSettingsPanel.MAX_MESSAGE_SIZE_INDEX) + " "
                + form.getFieldText(ServerSettingsPanel.MAX_CONNECTIONS_INDEX)));
        run(() -> {
            form.setFieldText(ServerSettingsPanel.HOST_INDEX, "localhost");
            form.setFieldText(ServerSettingsPanel.MAX_MESSAGE_SIZE_INDEX, "2048");
            form.setFieldText(ServerSettingsPanel.MAX_CONNECTIONS_INDEX, "20");
        });
        click(frame, "Apply");
        // A separate protocol session confirms that Apply reached the running server, and not only
        // the form.
        Client c = server.login("admin", "news");
        assertEquals("280 " + server.port + " " + server.port + " localhost", c.cmd("show_ports"));
        assertEquals("280 2048", c.cmd("show_max_message_size"));
        assertEquals("280 20", c.cmd("show_max_connections"));
        // conf() as the assertion message prints the whole file when the check fails.
        assertTrue(conf(), conf().contains("max_connections 20;") && conf().contains("max_message_size 2048;"));
    }

    @Test
    public void loggingAndIdentityAreShownAgainAfterANewLogin() throws Exception {
        MainFrame frame = open();
        select(frame, "Options", "Logging");
        LogSettingsPanel log = get(() -> find(frame, LogSettingsPanel.class));
        run(() -> {
            button(log, "Log To File").doClick();
            find(log, JTextField.class).setText("news.log");
            find(log, JComboBox.class).setSelectedIndex(0);
        });
        click(frame, "Apply");
        select(frame, "Options", "Identity");
        IdentityPanel identity = get(() -> find(frame, IdentityPanel.class));
        LabeledFieldPanel ids = get(() -> find(identity, LabeledFieldPanel.class));
        run(() -> {
            button(identity, "Change Identity On Startup").doClick();
            ids.setFieldText(IdentityPanel.USER_ID_INDEX, "news");
            ids.setFieldText(IdentityPanel.GROUP_ID_INDEX, "news");
        });
        click(frame, "Apply");
        assertTrue(conf(), conf().contains("log_target file \"news.log\";") && conf().contains("unix_group \"news\";"));

        // Posted without waiting, because the menu item must bring up the login dialog that login
        // then waits for.
        SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
        login("news");
        select(frame, "Options", "Logging");
        // The panels found before the new login are read again, so the test expects the same panel
        // instances to be refilled with the stored settings.
        assertEquals("true news.log 0", get(() -> button(log, "Log To File").isSelected() + " "
            + find(log, JTextField.class).getText() + " " + find(log, JComboBox.class).getSelectedIndex()));
        select(frame, "Options", "Identity");
        assertEquals("true news news", get(() -> button(identity, "Change Identity On Startup").isSelected() + " "
            + ids.getFieldText(IdentityPanel.USER_ID_INDEX) + " " + ids.getFieldText(IdentityPanel.GROUP_ID_INDEX)));
    }

    @Test
    public void aNewsgroupARoleAndAUserAreCreatedEditedRevertedAndDeleted() throws Exception {
        MainFrame frame = open();
        Client c = server.login("admin", "news");
        select(frame, "Groups", "(new)");
        NewsgroupPanel group = get(() -> find(frame, NewsgroupPanel.class));
        run(() -> { group.setGroupName("t.a"); group.setDescription("first"); });
        click(frame, "Apply");
        run(() -> group.setDescription("second"));
        click(frame, "Apply");
        run(() -> group.setDescription("third"));
        // Revert goes back to the last applied description, "second", and drops the unapplied
        // "third".
        click(frame, "Revert");
        assertEquals("second", get(group::getDescription));
        c.cmd("show_newsgroup t.a");
        // block returns the multi-line answer with its lines joined by "|", as the expected
        // strings show.
        assertEquals("EMAIL |DESCRIPTION second", c.block());

        select(frame, "Roles", "(new)");
        RoleEditorPanel role = get(() -> find(frame, RoleEditorPanel.class));
        run(() -> {
            // Fields 2 and 3 of the second child hold one group's name and access. Index 1 yields
            // R, which the role table stores as "t.a R," and lists as "GROUP t.a R".
            Component[] fields = ((Container) role.getComponent(1)).getComponents();
            find(role, JTextField.class).setText("t.readers");
            ((JTextField) fields[2]).setText("t.a");
            ((JComboBox<?>) fields[3]).setSelectedIndex(1);
        });
        click(frame, "Apply");
        c.cmd("show_role t.readers");
        assertEquals("ADMIN X|GROUP t.a R", c.block());

        select(frame, "Users", "(new)");
        UserEditorPanel user = get(() -> find(frame, UserEditorPanel.class));
        run(() -> { user.setUserName("erin"); user.setPassword("pw"); find(user, JList.class).setSelectedValue("t.readers", false); });
        click(frame, "Apply");
        c.cmd("show_user erin");
        // The EMAIL line stays empty because no e-mail was entered.
        assertEquals("PASSWORD pw|EMAIL |ROLE t.readers", c.block());
        assertEquals("Options Server Logging Identity Groups t.a (new) Roles admin default t.readers (new) Users admin default erin (new)",
            labels(frame));

        // erin is still selected after Apply, so the user goes first, then the role, then the
        // newsgroup.
        click(frame, "Delete");
        select(frame, "Roles", "t.readers");
        click(frame, "Delete");
        select(frame, "Groups", "t.a");
        click(frame, "Delete");
        // After the three deletions the tree matches the one a fresh login shows.
        assertEquals("Options Server Logging Identity Groups (new) Roles admin default (new) Users admin default (new)", labels(frame));
    }

    @Test
    public void aDeselectionIsNotReportedLeavingAChangedItemIsRefusedAndQuitOrClosingEndTheTool() throws Exception {
        MainFrame frame = open();
        StringBuilder told = new StringBuilder();
        run(() -> find(frame, AccessTreePanel.class).addListener(new SelectionObserver() {
            public void onOptionsSelected(String page) { told.append(page).append(' '); }
        }));
        select(frame, "Options", "Logging");
        run(() -> tree(frame).clearSelection());
        // Clearing the selection is not reported, so only the Logging page appears.
        assertEquals("Logging ", told.toString());
        select(frame, "Options", "Server");
        run(() -> find(find(frame, ServerSettingsPanel.class), LabeledFieldPanel.class)
            .setFieldText(ServerSettingsPanel.MAX_CONNECTIONS_INDEX, "7"));
        select(frame, "Options", "Logging");
        // Leaving the edited Server page is refused: the page still shows and the selection stays
        // on Server.
        assertTrue(get(() -> find(frame, ServerSettingsPanel.class).isShowing()
            && tree(frame).getSelectionPath().toString().endsWith("Server]")));
        run(() -> frame.getJMenuBar().getMenu(0).getItem(2).doClick());
        // Quitting disposes the frame, so it is no longer displayable.
        assertFalse(get(frame::isDisplayable));

        MainFrame second = open();
        // A window-closing event must end the tool in the same way as the menu item.
        run(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
        assertFalse(get(second::isDisplayable));
    }

    @Test
    public void loginDialogMainShowsTheDialogAndOkAndCancelCloseIt() throws Exception {
        for (String label : new String[] {"OK", "Cancel"}) {
            // main runs on its own thread because it returns only once the dialog has closed,
            // which join then checks within ten seconds.
            Thread main = new Thread(() -> LoginDialog.main(new String[0]));
            main.start();
            LoginDialog dialog = (LoginDialog) showing(w -> w instanceof LoginDialog);
            run(() -> button(dialog, label).doClick());
            main.join(10000);
            assertFalse(main.isAlive());
            // Only OK marks the dialog as confirmed.
            assertEquals(label.equals("OK"), dialog.isConfirmed());
        }
    }
}
