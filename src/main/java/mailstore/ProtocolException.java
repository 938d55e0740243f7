package mailstore;

import java.io.IOException;

/**
 * ProtocolException carries a numeric code and a reason text.
 * The code is -1 when none was given.
 */
public class ProtocolException extends IOException
{
    int code;
    String reason;


    public ProtocolException(int code, String reason)
    {
        // The message joins the code and the reason; for example, 42 and "bad" give "42 bad".
        super(code + " " + reason);
        this.code = code;
        this.reason = reason;
    }


    public ProtocolException(String reason)
    {
        super(reason);
        this.code = -1;
        this.reason = reason;
    }


    public int getCode()
    {
        return this.code;
    }


    public String getReason()
    {
        return this.reason;
    }
}
