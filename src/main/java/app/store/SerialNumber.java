package app.store;

/**
 * A product serial number, as kept in a LicenseFile.
 */
public class SerialNumber {

    /**
     * No rule for a valid serial is known to this build, so every text is refused.
     */
    public SerialNumber(String text) throws StateException {
	throw new StateException();
    }

    public String toString() {
	return text;
    }

    private String text;

    /**
     * Checked exception with no message or fields of its own; callers can tell it apart only by its
     * type.
     */
    @SuppressWarnings("serial")
    public static final class StateException extends Exception {
    }

}
