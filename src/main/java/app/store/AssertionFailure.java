/*
 * Unchecked exception thrown by the Assert checks, carrying only a message.
 */
package app.store;

/**
 * Assertion failure exception.
 */
public class AssertionFailure extends RuntimeException {
    public AssertionFailure(String msg) {
	super(msg);
    }
}
