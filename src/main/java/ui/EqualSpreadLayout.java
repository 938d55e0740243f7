/*
 * Lays out visible components in one row, or one column when vertical, and gives every non-filler
 * component the same size: the largest preferred width and height among all visible components,
 * fillers included. FillerComponent instances take no box. The space the boxes leave free is split
 * evenly among the fillers, and the first filler also takes the remainder. measureComponents
 * serves the layout and both size queries, returning its counts through one-element arrays.
 */
package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class EqualSpreadLayout implements LayoutManager {
    private int gap;
    /**
     * When true, components run top to bottom and gap separates them vertically; otherwise they
     * run left to right.
     */
    private boolean vertical;

    public EqualSpreadLayout () {
        this (0, false);
    }

    public EqualSpreadLayout (int gap) {
        this (gap, false);
    }

    public EqualSpreadLayout (int gap, boolean vertical) {
        super ();
        this.gap = gap;
        this.vertical = vertical;
    }

    /**
     * Components are read from the container on every layout, so nothing needs recording here.
     */
    public void addLayoutComponent (String name, Component comp) {
        // Not that it changes anything
        return;
    }

    /**
     * Turns a single box size into a total. For 3 boxes of width 50 with gap 5, the width becomes
     * 50*3+5*2=160, and then the insets on both sides are added.
     */
    private void addGapsAndInsets (Dimension d, int boxes, Insets i) {
        // Add the gaps between components
        if (vertical) {
            d.height = d.height * boxes + gap * (boxes - 1);
        }
        else {
            d.width = d.width * boxes + gap * (boxes - 1);
        }

        // Add the container insets
        d.height += i.top + i.bottom;
        d.width += i.left + i.right;
    }

    private void measureComponents (Container parent, Dimension d, 
                                    int [] countFillers,
                                    int [] countBoxes) {
        // The counts are reset here, but the dimension is not, so callers pass one that starts at
        // zero.
        countFillers [0] = 0;
        countBoxes [0] = 0;
        
        final int components = parent.getComponentCount ();

        for (int c = 0; c < components; ++c) {
            Component comp = parent.getComponent (c);

            if (! comp.isVisible ()) {
                continue;
            }

            // The maximum is taken on each axis separately, so the shared box fits both the widest
            // and the tallest component even when they are different components.
            Dimension ld = comp.getPreferredSize ();
            
            if (ld.width > d.width) {
                d.width = ld.width;
            }
            if (ld.height > d.height) {
                d.height = ld.height;
            }

            // Special case for fillers
            if (comp instanceof FillerComponent) {
                ++ countFillers [0];
            }
            else {
                ++ countBoxes [0];
            }
        }
    }
    
    public void layoutContainer (Container parent) {
        final int boxCount;
        final int [] countBoxes = new int [1];
        final int [] countFillers = new int [1];
        
        // Measure the maximum component in the layout.
        Dimension maxSize = new Dimension (0, 0);
        measureComponents (parent, maxSize, countFillers, countBoxes);
        boxCount = countBoxes [0];
        final int fillerCount = countFillers [0];

        // Get the total size of the container.
        Dimension pSize = parent.getSize ();
        // Get the size of the container insets.
        Insets insets = parent.getInsets ();
        int x = insets.left;
        int y = insets.top;

        int nudgeX = 0, nudgeY = 0;
        int fillerX = 0, leftoverFillerX = 0;
        int fillerY = 0, leftoverFillerY = 0;

        // Find out how much empty space we have to place components in.
        if (vertical) {
            if (fillerCount > 0) {
                // This is the space the boxes and the gaps between them need. For example, with
                // height 200, 2 boxes of 40, gap 10 and no insets, need is 90 and free is 110;
                // with 3 fillers each gets 36 and the first gets 2 more.
                int needSize = maxSize.height
                    * boxCount + gap * (boxCount - 1)
                    + insets.top + insets.bottom;

                int freeSpace = pSize.height - needSize;

                // A container smaller than the boxes gives the fillers nothing instead of a
                // negative offset that would pull later boxes back over earlier ones.
                if (freeSpace < 0) {
                    freeSpace = 0;
                }
                
                fillerY = freeSpace / fillerCount;
                leftoverFillerY = freeSpace % fillerCount;
            }

            // This is the step from one box to the next along the main axis. The other axis keeps
            // its zero nudge, so all boxes line up at the inset.
            nudgeY = maxSize.height + gap;
        }
        else { // Horizontal
            if (fillerCount > 0) {
                int needSize = maxSize.width
                    * boxCount + gap * (boxCount - 1)
                    + insets.left + insets.right;

                int freeSpace = pSize.width - needSize;

                if (freeSpace < 0) {
                    freeSpace = 0;
                }
                
                fillerX = freeSpace / fillerCount;
                leftoverFillerX = freeSpace % fillerCount;
            }

            nudgeX = maxSize.width + gap;
        }
        
        // Now place the components
        boolean leftover = false;
        int componentCount = parent.getComponentCount ();

        for (int component = 0; component < componentCount; ++ component) {
            Component comp = parent.getComponent (component);

            if (comp.isVisible ()) {
                // Special case for fillers
                if (comp instanceof FillerComponent) {
                    // Fillers place nothing and only advance the position. Just the main-axis
                    // filler value is nonzero, so the cross coordinate stays put.
                    x += fillerX;
                    y += fillerY;

                    // The remainder of the division goes only to the first visible filler, so all
                    // of the free space is used.
                    if (! leftover) {
                        x += leftoverFillerX;
                        y += leftoverFillerY;
                    }

                    leftover = true;    
                }
                else {
                    // Every box gets the same size, which stretches smaller components up to the
                    // largest preferred size.
                    comp.setSize (maxSize);
                    comp.setBounds (x, y, maxSize.width, maxSize.height);

                    x += nudgeX;
                    y += nudgeY;
                }
            }
        }
    }

    /**
     * Only non-filler boxes are counted here, so the minimum is smaller than the preferred size by
     * one box and one gap per filler, and fillers may shrink to nothing.
     */
    public Dimension minimumLayoutSize (Container parent) {
        // The minimum layout size is the same as the preferred layout size
        // but subtracting off the filler components.
        Dimension psize = new Dimension (0, 0);
        final int [] countFillers = new int [1];
        final int [] countBoxes = new int [1];
        
        measureComponents (parent, psize, countFillers, countBoxes);
        addGapsAndInsets (psize, countBoxes [0],
                          parent.getInsets ());

        return psize;
    }

    public Dimension preferredLayoutSize (Container parent) {
        Dimension psize = new Dimension (0, 0);
        final int [] countFillers = new int [1];
        final int [] countBoxes = new int [1];
        
        measureComponents (parent, psize, countFillers, countBoxes);
        // Fillers count as full boxes here, so at the preferred size each filler receives about
        // one box plus one gap of free space.
        addGapsAndInsets (psize, countBoxes [0] + countFillers [0], 
                          parent.getInsets ());
        return psize;
    }

    public void removeLayoutComponent (Component comp) {
        // Not that it changes anything.
        return;
    }
}
