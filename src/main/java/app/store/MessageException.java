/*
 * Checked error carrying a detail text and an optional position, which is -1 when absent; with a
 * position the message reads "position: detail", e.g. "3: x".
 */
package app.store;

/**
 * Message exception.
 */
@SuppressWarnings("serial")
public class MessageException extends Exception {

    public MessageException(int position, String detail) {
	super(position + ": " + detail);
	this.position = position;
	this.detail = detail;
    }

    public MessageException(String detail) {
	super(detail);
	this.position = -1;
	this.detail = detail;
    }

    public int getPosition() {
	return position;
    }

    public String getDetail() {
	return detail;
    }

    private int position;
    private String detail;

}
