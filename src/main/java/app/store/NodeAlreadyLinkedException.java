/*
 * Unchecked error raised when inserting a list node that is still linked.
 */
package app.store;

public class NodeAlreadyLinkedException extends RuntimeException {
    public NodeAlreadyLinkedException() {
	super("node already linked, call unlink() before reinserting");
    }
}
