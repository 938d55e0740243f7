/*
 * Builds a Swing frame around one given component, with a File menu, and leaves the window's close
 * button to its own listener instead of Swing's default. The constructor wires both menu items and
 * the window listener to this instance, so a caller constructs it, calls show, and calls dispose
 * when done. The package-level static accessors give code in the same package read access to the
 * exit handler and the refresh target.
 */
package app2;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

/**
 * An application window around one component, with a File menu of Refresh and Exit. Exit and
 * closing the window run the exit handler, or end the process when there is none; Refresh
 * refreshes the target.
 */
public class Application {

    private final JFrame frame;
    private final RefreshTarget refreshTarget;
    private final ExitHandler exitHandler;

    public Application (String title, Component content,
                        RefreshTarget refreshTarget, ExitHandler exitHandler) {
        this.refreshTarget = refreshTarget;
        this.exitHandler = exitHandler;

        JMenuItem refresh = new JMenuItem ("Refresh");
        refresh.setMnemonic ('R');
        refresh.addActionListener (new RefreshListener (this));
        JMenuItem exit = new JMenuItem ("Exit");
        exit.setMnemonic ('x');
        exit.addActionListener (new ExitListener (this));
        JMenu file = new JMenu ("File");
        file.setMnemonic ('F');
        file.add (refresh);
        file.addSeparator ();
        file.add (exit);
        JMenuBar bar = new JMenuBar ();
        bar.add (file);

        frame = new JFrame (title);
        frame.setJMenuBar (bar);
        frame.getContentPane ().add (content);
        // Stops Swing from hiding or disposing the frame by itself, so the close button does only
        // what the window listener added next does.
        frame.setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener (new WindowCloseListener (this));
        // Sizes the frame to the preferred sizes of the menu bar and content, so it must come
        // after both are added.
        frame.pack ();
    }

    public void show () {
        frame.setVisible (true);
    }

    public void dispose () {
        frame.dispose ();
    }

    /**
     * The exit handler may be null, so this check lets package code choose between the handler and
     * another path.
     */
    static boolean hasExitHandler (Application app) {
        return app.exitHandler != null;
    }

    static ExitHandler getExitHandler (Application app) {
        return app.exitHandler;
    }

    static RefreshTarget getRefreshTarget (Application app) {
        return app.refreshTarget;
    }
}
