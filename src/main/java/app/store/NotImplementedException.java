package app.store;

/**
 * Exception signalling that a method has yet to be implemented.
 */
public class NotImplementedException extends RuntimeException {
    /**
     * Unchecked, so a stub method can throw it without declaring it.
     */
    public NotImplementedException() {
	super("Method Yet Not Implemented");
    }
}
