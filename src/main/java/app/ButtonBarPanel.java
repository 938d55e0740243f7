package app;

import ui.EqualSpreadLayout;
import ui.FillerComponent;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Provides a button bar with delete, apply and revert buttons.
 */
public class ButtonBarPanel extends JPanel {

    private JButton deleteButton;

    private JButton applyButton;

    private JButton revertButton;

    private boolean deleteAllowed;

    private boolean newItem;

    /**
     * Creates a new button bar with controlled delete support.
     */
    public ButtonBarPanel() {
        buildUi();
    }

    /**
     * Adds an action listener for the apply button.
     */
    public void addApplyListener(ActionListener listener) {
        applyButton.addActionListener(listener);
    }

    /**
     * Adds an action listener for the delete button.
     */
    public void addDeleteListener(ActionListener listener) {
        deleteButton.addActionListener(listener);
    }

    /**
     * Adds an action listener for the revert button.
     */
    public void addRevertListener(ActionListener listener) {
        revertButton.addActionListener(listener);
    }

    private void buildUi() {

        deleteButton = new JButton("Delete");
        applyButton = new JButton("Apply");
        revertButton = new JButton("Revert");

        setLayout(new EqualSpreadLayout(5));

        this.add(deleteButton);
        this.add(new FillerComponent());
        this.add(applyButton);
        this.add(revertButton);

        // Starts as a new item: apply, revert and delete stay disabled until a caller changes the
        // state.
        setNewItem(true);
    }

    /**
     * Returns true if the apply button is enabled.
     */
    public boolean isApplyEnabled() {
        return (applyButton.isEnabled());
    }

    /**
     * Returns true if this is an uncommitted save operation.
     */
    public boolean isNewItem() {
        return (newItem);
    }

    /**
     * Testing client.
     */
    public static void showDemo(String[] args) {

        JFrame frame = new JFrame();
        JComponent panel = new ButtonBarPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        frame.getContentPane().add(panel);
        frame.pack();
        frame.show();
    }

    /**
     * Specifies whether or not the delete button will be posted as
     * available. The button is further constrained by isNewItem().
     */
    public void setDeleteAllowed(boolean allowed) {
        // Only stored; the buttons pick it up at the next setDirty or setNewItem call.
        this.deleteAllowed = allowed;
    }

    /**
     * If set enables the apply and revert buttons.
     */
    public void setDirty(boolean dirty) {

        if (dirty) {
            // As in setNewItem, a new item cannot be deleted.
            deleteButton.setEnabled(deleteAllowed && (!newItem));
            applyButton.setEnabled(true);
            revertButton.setEnabled(true);

        } else {
            deleteButton.setEnabled(deleteAllowed && (!newItem));
            applyButton.setEnabled(false);
            revertButton.setEnabled(false);
        }
    }

    /**
     * Specifies whether or not this item is an uncommitted save operation.
     */
    public void setNewItem(boolean flag) {

        this.newItem = flag;
        // A new item cannot be deleted even when deletion is allowed. Switching items always
        // resets apply and revert to disabled.
        deleteButton.setEnabled(deleteAllowed && (!flag));
        applyButton.setEnabled(false);
        revertButton.setEnabled(false);
    }

}
