package mailstore;

import net.jalriro.ServerException;

/**
 * AccessDeniedException is an exception that indicates that the
 * requested method cannot be performed due to insufficient
 * authorization.
 */
public class AccessDeniedException extends ServerException
{
}
