package app.store2;

import java.io.IOException;

/**
 * Indicates that no free block could be allocated.
 */
public class OutOfSpaceException extends IOException
{
	public OutOfSpaceException()
	{
	}
}
