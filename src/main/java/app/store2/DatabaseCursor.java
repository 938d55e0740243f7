package app.store2;

import java.io.IOException;

/**
 * Cursor over one index, as opened by DatabaseHandle.openCursor with that index name.
 */
public interface DatabaseCursor
{
    public void close();

    public DatabaseHandle getDatabase();

    public String nextString()
        throws IOException, ValidationException;

    public String getName();

    public int nextInt()
        throws IOException, ValidationException;

    public boolean isEof();

    public void skip()
        throws IOException, ValidationException;
}
