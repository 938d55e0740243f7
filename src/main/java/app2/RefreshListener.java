/*
 * Forwards every action event to the refresh target that Application returns for the held app, and
 * calls refresh on it right away on the calling thread.
 */
package app2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    private final Application app;
    
    RefreshListener (Application app) {
        this.app = app;
    }
    
    public void actionPerformed (ActionEvent ev) {
        Application.getRefreshTarget(app).refresh();
    }
}
