/*
 * Abstract license with one process-wide current instance kept in a synchronized static slot;
 * subclasses decide validity and signal refusal from check with a MessageException.
 */
package app.store;

public abstract class LicenseBase
{
    abstract public boolean isValid();
    abstract public void reset();
    abstract public void check(String mode, int numUsers)
	throws MessageException;

    static public synchronized void setInstance(LicenseBase license)
    {
	instance = license;
    }

    static public synchronized LicenseBase getInstance()
    {
	return instance;
    }

    static public final String EVALUATION_MODE = "evaluation";
    static public final String UNREGISTERED_MODE = "unregistered";

    private static LicenseBase instance;

}
