package ui;

import app.store.Pair;

import java.awt.GridBagConstraints;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;

public class LabeledFieldPanel extends EventPanel {
    /**
     * One Pair per field, in the order fields were added: label at index 0, text field at index 1.
     * getField and the other index methods use this order, not the grid row.
     */
    private Vector rows;
    /**
     * Next free grid column for each grid row, indexed by the row passed to addField.
     */
    private Vector rowCounters;
    private GridBagHelper layout = new GridBagHelper (this);

    public LabeledFieldPanel () {
        super ();

        // Replaces the helper's default insets of 4 for every cell in this panel.
        layout.setInsets (2, 2, 2, 2);
        rows = new Vector ();
        rowCounters = new Vector ();
    }

    /** 
     * Adds a document listener to all fields in this panel.
     */
    public void addDocumentListenerToAll (DocumentListener listener) {
        for (Enumeration i = rows.elements (); i.hasMoreElements (); ) {
            JTextField field = (JTextField) ((Pair) i.nextElement ()).getSecond ();
            field.getDocument ().addDocumentListener (listener);
        }
    }

    /** 
     * Adds a field to a simulated multi-column row.  Rows are currently emulated
     * like this to work with the GridBagLayout manager.
     * @param row The row number.
     * @param labelText The label text for the row.
     * @param defaultValue The value to initialize the field to.
     * @param columns The width of the field in columns.
     */
    public synchronized JTextField addField (int row, String labelText, 
                                             String defaultValue, int columns) {
        // The label takes column rowCounter and the field the next column, so fields added to one
        // row line up left to right in pairs.
        int rowCounter = nextColumn (row);

        JLabel label = new JLabel (labelText, SwingConstants.RIGHT);
        // columns only sets the display width in columns; it doesn't limit how much can be
        // typed.
        JTextField field = new JTextField (defaultValue, columns);
        label.setLabelFor (field);

        // Default listeners and other settings.
        field.addActionListener (this);
        field.addFocusListener (SelectOnFocusListener.getInstance ());

        // Add the label to the panel.
        layout.setFill (GridBagConstraints.NONE);
        layout.setAnchor (GridBagConstraints.EAST);
        layout.setGrid (rowCounter, row, 1, 1);
        layout.setWeight (0.0, 0.0);
        layout.add (label);

        // Add the field to the panel.
        layout.setFill (GridBagConstraints.HORIZONTAL);
        layout.setAnchor (GridBagConstraints.WEST);
        layout.setGrid (rowCounter + 1, row, 1, 1);
        // Only fields get horizontal weight, so extra width goes to them and labels keep their
        // preferred width.
        layout.setWeight (1.0, 0.0);
        layout.add (field);

        // Store the components in case we need to adjust them later.
        rows.addElement (new Pair (label, field));
        
        return field;
    }

    /** 
     * Returns the field with the given index, counted in the order the
     * fields were added.  You can use the return value of addField ()
     * instead if you want to avoid relying on this order.
     */
    public JTextField getField (int row) {
        return (JTextField) ((Pair) rows.elementAt (row)).getSecond ();
    }

    public String getFieldText (int row) {
        return getField (row).getText ();
    }

    public int getInt (int row) {
        // Throws NumberFormatException when the text isn't a plain integer, including when it is
        // empty.
        return Integer.parseInt (getField (row).getText ());
    }

    private int nextColumn (int row) {
        final int targetRow = row;
        final int currentRows = rowCounters.size ();
        
        // Pads with zeros up to the requested row, so rows may be filled in any order. Each call
        // advances that row by 2: the first three fields in a row get columns 0, 2 and 4.
        for (int i = currentRows; i <= targetRow; ++i) {
            rowCounters.addElement (new Integer (0));
        }
        
        int rowCounter = ((Integer) rowCounters.elementAt (row)).intValue ();
        rowCounters.setElementAt (new Integer (rowCounter + 2), row);
        return rowCounter;
    }

    /**
     * Removes a document listener from all fields in the panel.
     */
    public void removeDocumentListenerFromAll (DocumentListener listener) {
        for (Enumeration i = rows.elements (); i.hasMoreElements (); ) {
            JTextField field = (JTextField) ((Pair) i.nextElement ()).getSecond ();
            field.getDocument ().removeDocumentListener (listener);
        }
    }

    public void setEnabled (boolean enabled) {
        super.setEnabled (enabled);
        // Only the fields follow; labels keep their own enabled state.
        for (Enumeration i = rows.elements (); i.hasMoreElements (); ) {
            JTextField field = (JTextField) ((Pair) i.nextElement ()).getSecond ();
            field.setEnabled (enabled);
        } 
    }

    /**
     * row is the addition index, as in getField.
     */
    public void setFieldText (int row, String value) {
        getField (row).setText (value);
    }

    public void setInt (int row, int value) {
        getField (row).setText (String.valueOf(value));
    }

    /**
     * Sets the visual mnemonic character for the label of the field
     * with the given index.
     */
    public void setMnemonic (int row, char ch) {
        ((JLabel) ((Pair) rows.elementAt (row)).getFirst ()).setDisplayedMnemonic (ch);
    }
}
