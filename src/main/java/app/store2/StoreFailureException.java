package app.store2;

/**
 * A failure of a store, described by a message.
 *
 */
public class StoreFailureException extends ValidationException
{
	public StoreFailureException(String what)
	{
		// The message is passed unchanged to ValidationException.
		super(what);
	}
}
