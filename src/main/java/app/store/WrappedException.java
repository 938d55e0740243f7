/*
 * Carries a checked exception through code that allows only unchecked ones. It forwards the
 * message, string form and stack-trace printing to the wrapped exception, so output shows the
 * original's trace rather than the wrapper's.
 */
package app.store;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wrap a checked exception, creating a new RuntimeException with
 * the same <code>message</code>.
 */
public class WrappedException
    extends RuntimeException
{
    public WrappedException(Exception e)
    {
	// The superclass message is the wrapped exception's toString, but getMessage is overridden to
	// return the original message.
	super(e.toString());
	wrapped = e;
    }

    public String getLocalizedMessage()
    {
	return wrapped.getLocalizedMessage();
    }

    public String getMessage()
    {
	return wrapped.getMessage();
    }

    public void printStackTrace()
    {
	wrapped.printStackTrace();
    }

    public void printStackTrace(PrintStream stream)
    {
	wrapped.printStackTrace(stream);
    }

    public void printStackTrace(PrintWriter writer)
    {
	wrapped.printStackTrace(writer);
    }

    public String toString()
    {
	return wrapped.toString();
    }


    private Exception wrapped;

}
