package app.store2;

import java.io.IOException;

/**
 * Handle to named tables and integer values. Only setValue declares DuplicateKeyException;
 * putValue and getValue declare StoreFailureException instead.
 */
public interface DatabaseHandle extends Persistent
{
    public void open();

    public void close();

    public boolean hasTable(String name)
        throws IOException, ValidationException;

    public int countRows(String name)
        throws IOException, ValidationException, StoreFailureException;

    public int getCount();

    public DatabaseCursor openCursor(String index)
        throws IOException, ValidationException;

    public void setValue(String key, int value)
        throws IOException, ValidationException, DuplicateKeyException;

    public int getValue(String key)
        throws IOException, ValidationException, StoreFailureException;

    public void commit()
        throws IOException, ValidationException;

    public void putValue(String key, int value)
        throws IOException, ValidationException, StoreFailureException;
}
