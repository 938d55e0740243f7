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
    /**
     * The message and stack traces come from the wrapped exception, so they show where it was
     * first thrown, not where it was wrapped.
     */
    public WrappedException(Exception e)
    {
	super(e.toString());
	the = e;
    }

    public String getLocalizedMessage()
    {
	return the.getLocalizedMessage();
    }

    public String getMessage()
    {
	return the.getMessage();
    }

    public void printStackTrace()
    {
	the.printStackTrace();
    }

    public void printStackTrace(PrintStream stream)
    {
	the.printStackTrace(stream);
    }

    public void printStackTrace(PrintWriter writer)
    {
	the.printStackTrace(writer);
    }

    public String toString()
    {
	return the.toString();
    }


    private Exception the;

}
