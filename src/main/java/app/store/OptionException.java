package app.store;

/**
 * Signals that an option or parameter was refused.
 */
@SuppressWarnings("serial")
public class OptionException extends Exception {

    public OptionException(String detail) {
	super(detail);
    }

}
