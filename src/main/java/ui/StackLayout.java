/*
 * Lays out visible components one after another in a row, or a column when vertical, each at its
 * preferred length along the stack. With stretch, which the shorter constructors turn on, each
 * component is also sized to the container's inner cross dimension. FillerComponent instances take
 * their preferred length plus an even share of the space left over after measure's total, and the
 * first filler also takes the remainder. measure serves both layout and preferredLayoutSize, which
 * minimumLayoutSize reuses.
 */
package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class StackLayout implements LayoutManager {
    private int gap;
    private boolean vertical;
    /**
     * When true, every component's cross-axis size is forced to the container's inner width
     * (vertical) or inner height (horizontal) instead of its preferred value.
     */
    private boolean stretch;

    public StackLayout () {
        this (0, false);
    }

    public StackLayout (int gap) {
        this (gap, false);
    }

    public StackLayout (int gap, boolean vertical) {
        this (gap, vertical, true);
    }

    public StackLayout (int gap, boolean vertical, boolean stretch) {
        this.gap = gap;
        this.vertical = vertical;
        this.stretch = stretch;
    }

    public void addLayoutComponent (String name, Component comp) {
        // Doing nothing
    }

    /**
     * Sums preferred lengths along the stack and keeps the largest cross size, then adds gaps and
     * insets; fillers' preferred sizes count toward both. Either count array may be null when only
     * the size is wanted.
     */
    private void measure (Container parent, Dimension size, int [] fillers,
                          int [] boxes) {
        int c;
        int fillerboxes = 0;
        int boxCount = 0;
        final int componentCount = parent.getComponentCount ();

        for (c = 0; c < componentCount; ++c) {
            Component comp = parent.getComponent (c);

            if (! comp.isVisible ()) {
                continue;
            }

            Dimension d;

            d = comp.getPreferredSize ();

            if (vertical) {
                size.height += d.height;
                if (d.width > size.width) {
                    size.width = d.width;
                }
            }
            else { // Horizontal
                size.width += d.width;
                if (d.height > size.height) { 
                    size.height = d.height;
                }
            }

            // Special case for fillers
            if (comp instanceof FillerComponent) {
                ++ fillerboxes;
            }
            else {
                ++ boxCount;
            }
        }

        // Add the gaps between the non-filler components
        if (boxCount > 0) {
            if (vertical) {
                size.height += gap * (boxCount - 1);
            }
            else {
                size.width += gap * (boxCount - 1);
            }
        }

        Insets insets = parent.getInsets ();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;

        if (fillers != null) {
            fillers [0] = fillerboxes;
        }
        if (boxes != null) {
            boxes [0] = boxCount;
        }
    }

    public void layoutContainer (Container parent) {
        int boxCount;
        int fillerCount;

        Dimension size = new Dimension (0, 0);
        final int [] fillers = new int [1];
        final int [] boxes = new int [1];

        measure (parent, size, fillers, boxes);
        boxCount = boxes [0];
        fillerCount = fillers [0];

        Dimension pSize = parent.getSize ();
        Insets insets = parent.getInsets ();
        int x = insets.left;
        int y = insets.top;

        int fillerX = 0, leftoverFillerX = 0;
        int fillerY = 0, leftoverFillerY = 0;
        int crossSize = 0;

        if (vertical) {
            if (fillerCount > 0) {
                // size already includes gaps and insets, so the difference is exactly the slack.
                // For example, a height of 300 against 128 leaves 172, which 2 fillers split as 86
                // each with no remainder.
                int freeSpace = pSize.height - size.height;
                // A container that is too small gives the fillers no extra space instead of
                // negative offsets.
                if (freeSpace < 0) {
                    freeSpace = 0;
                }
                
                fillerY = freeSpace / fillerCount;
                leftoverFillerY = freeSpace % fillerCount;
            }

            // This is the usable width inside the insets, applied only when stretch is set.
            crossSize = pSize.width - insets.left - insets.right;
        }
        else {
            if (fillerCount > 0) {
                int freeSpace = pSize.width - size.width;
                if (freeSpace < 0) {
                    freeSpace = 0;
                }
                
                fillerX = freeSpace / fillerCount;
                leftoverFillerX = freeSpace % fillerCount;
            }

            // In a horizontal stack crossSize holds the usable height, the cross-axis size that
            // stretch applies.
            crossSize = pSize.height - insets.top - insets.bottom;
        }

        boolean leftover = false;
        final int componentCount = parent.getComponentCount ();
    
        for (int component = 0; component < componentCount; ++ component) {
            Component comp = parent.getComponent (component);

            if (! comp.isVisible()) {
                continue;
            }

            Dimension d = comp.getPreferredSize ();

            // Special case for fillers
            if (comp instanceof FillerComponent) {
                // Fillers move the position only along the stack axis, since the other filler
                // value is zero. The first visible filler also takes the remainder.
                x += fillerX;
                y += fillerY;

                if (! leftover) {
                    x += leftoverFillerX;
                    y += leftoverFillerY;
                }

                leftover = true;    
            }
            else if (vertical) {
                if (stretch) {
                    d.width = crossSize;
                }
                comp.setSize (d);
                comp.setBounds (x, y, d.width, d.height);

                // The gap is added after every non-filler component, before the step past its own
                // length below.
                y += gap;
            }
            else { // Horizontal
                if (stretch) {
                    d.height = crossSize;
                }
                comp.setSize (d);
                comp.setBounds (x, y, d.width, d.height);

                x += gap;
            }

            // This step also runs for fillers, so a filler advances by its preferred length plus
            // its share of the free space, matching what measure counted.
            if (vertical) {
                y += d.height;
            }
            else {
                x += d.width;
            }
        }
    }

    public Dimension minimumLayoutSize (Container parent) {
        // Minimum equals preferred, so the container never reports that it can shrink below the
        // stacked total.
        return preferredLayoutSize (parent);
    }

    public Dimension preferredLayoutSize (Container parent) {
        Dimension d = new Dimension ();
        // The null arrays tell measure not to store the counts.
        measure (parent, d, null, null);
        return d;
    }

    public void removeLayoutComponent (Component comp) {
    }
}
