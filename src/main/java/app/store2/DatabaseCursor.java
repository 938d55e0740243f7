package app.store2;

import java.io.IOException;

/**
 * Cursor over one index, from the key that DatabaseHandle.openCursor was given.
 */
public interface DatabaseCursor
{
    public void close();

    public DatabaseHandle getDatabase();

    public String getKey()
        throws IOException, ValidationException;

    public String getStartKey();

    public int getValue()
        throws IOException, ValidationException;

    public boolean hasEntry();

    public void skip()
        throws IOException, ValidationException;
}
