/*
 * An IOException subtype with an optional message, so IOException handlers catch it.
 */
package app.store2;

import java.io.IOException;

public class ValidationException extends IOException
{

    public ValidationException()
    {
    }

    public ValidationException(String msg)
    {
        super(msg);
    }
}
