package app.store;

/**
 * Wraps an int in an Object.
 */
public class IntBox {

    /**
     * Class constructor.
     * @param value integer value to wrap
     */
    public IntBox(int value) {
	this.value = value;
    }

    /**
     * Fetch value.
     * @return wrapped integer value
     */
    public int getValue() {
	return value;
    }

    /**
     * Store value.
     * @param value integer value to wrap
     */
    public void setValue(int value) {
	this.value = value;
    }

    /**
     * Mutable, unlike Integer, so a single box can be shared and updated in place.
     */
    private int value;

}
