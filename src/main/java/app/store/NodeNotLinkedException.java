/*
 * Unchecked error raised when an operation needs a linked node.
 */
package app.store;

public class NodeNotLinkedException extends RuntimeException {
    public NodeNotLinkedException() {
	super("node not linked");
    }
}
