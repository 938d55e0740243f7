package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shuts down the main frame when an action is performed.
 */
public class QuitActionListener implements ActionListener {

    private final MainFrame owner;

    public QuitActionListener(MainFrame owner) {
        this.owner = owner;
    }

    /**
     * Same shutdown path as closing the main window through MainWindowListener.
     */
    public void actionPerformed(ActionEvent e) {
        MainFrame.shutdown(owner);
    }

}
