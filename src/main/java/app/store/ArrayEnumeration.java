/*
 * Walks an array from front to back as a legacy Enumeration, with its cursor guarded by the
 * instance lock.
 */
package app.store;

import java.util.Enumeration;

public final class ArrayEnumeration implements Enumeration {

    public ArrayEnumeration(Object[] array) {
	// The array is kept by reference, so later changes to its elements show through.
	this.array = array;
	this.index = 0;
    }

    public synchronized boolean hasMoreElements() {
	return index < array.length;
    }

    public synchronized Object nextElement() {
	return array[index++];
    }


    private Object[] array;
    private int index;

}
