package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/***** Class GridBagHelper ************************************************************************/

	
	/**
	 * Wraps a GridBagLayout and the constraints used for the next added
	 * component.
	 */ 
	
	public class GridBagHelper {
		private GridBagLayout gridLayout;
		/**
		 * One constraints object is reused for every add. Each setter changes it for all later
		 * additions, so grid, fill and anchor must be set before each add where they differ.
		 */
		private GridBagConstraints constraints;
		private Container container;
		
		/**
		 * Takes over the container's layout manager. Starts at cell (0,0), span 1x1, insets 4 on
		 * each side.
		 */
		public GridBagHelper (Container container) {
			gridLayout = new GridBagLayout ();
			constraints = new GridBagConstraints ();
			this.container = container;
			this.container.setLayout (gridLayout);
			
			setGrid (0, 0, 1, 1);
			setInsets (4, 4, 4, 4);
		}
	
/**
 * Call add(somecomponent) after all settings are done.
 */
    public void add (Component element) {
        // GridBagLayout.setConstraints stores a copy, so later changes to constraints don't move
        // components already added.
        gridLayout.setConstraints (element, constraints);
        container.add (element);
    }
    
/**
 * getConstraints gives us a copy of current constraints made with the clone()
 * property of objects. 
 */
    public GridBagConstraints getConstraints () {
        return (GridBagConstraints) constraints.clone ();
    }

    public Container getContainer () {
    	return container;
    }
    
    public GridBagLayout getLayout () {
	return gridLayout;	
    }
    
    /** 
     * Resets GridBagConstraints such as if creating a new object.
     */
    public void resetConstraints () {
    	// Also drops the grid and insets set in the constructor, falling back to
    	// GridBagConstraints defaults.
    	constraints = new GridBagConstraints ();
    }
    
    /** Sets the default anchor to use for subsequent additions.
     */
    public void setAnchor (int anchor) {
        constraints.anchor = anchor;
    }

    /**
     * Sets the grid coordinates of the next added object
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param w Width.
     * @param h Height.
     */
    public void setGrid (int x, int y, int w, int h) {
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = w;
        constraints.gridheight = h;
    }
    
    /** 
     * Sets the gridbag constraints for the next append'ed component. 
     */
    public void setConstraints (GridBagConstraints constraints) {
        // Cloned so later changes to the caller's object don't reach this helper.
        this.constraints = (GridBagConstraints) constraints.clone ();
    }
    
    /** Sets the grid coordinate for the next addition.
     */
    public void setGridPosition (int x, int y) {
        // Leaves the span as it was.
        constraints.gridx = x;
        constraints.gridy = y;
    }
    
    /** 
     * Sets the fill mode for the next append'ed component.
     * @param fillmode One of GridBagConstraints.NONE, BOTH, VERTICAL, HORIZONTAL.
     */
    public void setFill (int fillmode) {
        constraints.fill = fillmode;
    }
    

    /**
     * Sets the insets for subsequent additions.
     */
    public void setInsets (int top, int left, int bottom, int right) {
        constraints.insets = new Insets (top, left, bottom, right);
    }

    /**
     * Sets the internal padding for subsequent additions.
     */
    public void setPadding (int padx, int pady) {
        constraints.ipadx = padx;
        constraints.ipady = pady;
    }

    /**
     * Sets the grid width and height for subsequent additions.
     */
    public void setSpan (int sx, int sy) {
        constraints.gridwidth = sx;
        constraints.gridheight = sy;
    }
    
    /**
     * Sets the weights for subsequent additions.
     */
    public void setWeight (double weightx, double weighty) {
        constraints.weightx = weightx;
        constraints.weighty = weighty;
    }

}
