package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Provides notification of changes to a list, text field, etc;
 * a common event but one that doesn't string together multiple
 * UI components that might benefit from acting off of it.
 */
public class ChangeNotifier implements DocumentListener, 
ListSelectionListener, ActionListener {
    /**
     * Latches true on the first change and stays true until setChanged (false). Listeners get one
     * event per reset, not one per edit.
     */
    private boolean changed;
    private ActionListenerList listeners;

    public ChangeNotifier () {
        listeners = new ActionListenerList ();
    }
    
    /**
     * Every listener interface here funnels into fireChanged, so any source counts as a change.
     */
    public void actionPerformed (ActionEvent ev) {
        fireChanged ();
    }

    public void addActionListener (ActionListener listener) {
        listeners.addListener (listener);
    }

    /** Fires an ActionEvent only if we have not fired one since
     *  the last 'changed' attribute reset.
     */
    protected void fireChanged () {
        if (changed == false) {
            // Set before firing, so a listener that checks isChanged sees true and a change it
            // triggers fires nothing more.
            changed = true;
            listeners.fire (new ActionEvent (this, 
                                             0, 
                                             "changed"));
        }
    }

    public void changedUpdate (DocumentEvent ev) {
        fireChanged ();
    }

    public void insertUpdate (DocumentEvent ev) {
        fireChanged ();
    }

    /** Returns whether the object has seen a change since the last flag
     *  reset.
     */
    public boolean isChanged () {
        return changed;
    }

    public void removeActionListener (ActionListener listener) {
        listeners.removeListener (listener);
    }

    public void removeUpdate (DocumentEvent ev) {
        fireChanged ();        
    }

    /** Resets the changed flag used by the object.
     */
    public void setChanged (boolean value) {
        changed = value;
    }

    public void valueChanged (ListSelectionEvent ev) {
        fireChanged ();
    }
}
