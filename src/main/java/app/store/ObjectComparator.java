/*
 * Pre-generics comparison hook; IntegerComparator implements it for Integer values.
 */
package app.store;

public interface ObjectComparator {
    int compare(Object o1, Object o2);
}
