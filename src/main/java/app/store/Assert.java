/*
 * Static checks that turn a false condition or an impossible path into an unchecked
 * AssertionFailure. A separate helper wraps a checked exception as a WrappedException, and another
 * prints the current stack without stopping.
 */
package app.store;

public class Assert {

    static public final void fail()
    {
	throw new AssertionFailure("Impossible");
    }

    static public final void fail(Exception ex)
    {
	throw new WrappedException(ex);
    }

    static public final void fail(String msg)
    {
	throw new AssertionFailure(msg);
    }

    static public final void checkInvariant(boolean condition)
    {
	if (!condition) {
	    throw new AssertionFailure("Invariant violation.");
	}
    }

    static public final void checkPostcondition(boolean condition)
    {
	if (!condition) {
	    throw new AssertionFailure("Postcondition violation.");
	}
    }

    static public final void checkPrecondition(boolean condition)
    {
	if (!condition) {
	    throw new AssertionFailure("Precondition violation.");
	}
    }

    static public void dumpStack()
    {
	try {
	    // Throwing and catching a fresh exception captures the caller's stack so it can be printed
	    // to standard error, after which execution continues normally.
	    throw new Exception("STACK TRACE");
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public static final boolean DEBUG = false;

}
