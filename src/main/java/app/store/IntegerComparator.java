/*
 * Orders Integer objects by numeric value, returning -1, 0 or 1; other types fail the cast.
 */
package app.store;

public class IntegerComparator implements ObjectComparator {

    public int compare(Object o1, Object o2) {
	int val1 = ((Integer)o1).intValue();
	int val2 = ((Integer)o2).intValue();
	if (val1 == val2) {
	    return 0;
	} else if (val1 > val2) {
	    return 1;
	} else {
	    return -1;
	}
    }

}
