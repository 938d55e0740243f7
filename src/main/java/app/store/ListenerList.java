package app.store;

import java.util.Vector;

/**
 * A growable list of elements; despite the name any object may be kept in it.
 */
@SuppressWarnings("serial")
public class ListenerList extends Vector {

    public ListenerList() {
	super();
    }

    public ListenerList(int initialCapacity) {
	super(initialCapacity);
    }

    public ListenerList(int initialCapacity, int capacityIncrement) {
	super(initialCapacity, capacityIncrement);
    }

    /**
     * Every element must be a String.
     */
    public String[] toStringArray() {
	String[] array = new String[size()];
	copyInto(array);
	return array;
    }

}
