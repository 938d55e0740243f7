package app.store2;

import java.io.IOException;

/**
 * Handle to an index of string keys and integer values. Only insert declares DuplicateKeyException;
 * put and remove declare StoreFailureException instead.
 */
public interface DatabaseHandle extends Persistent
{
    public void open();

    public void close();

    public boolean containsKey(String key)
        throws IOException, ValidationException;

    public int lookup(String key)
        throws IOException, ValidationException, StoreFailureException;

    public int getCount();

    public DatabaseCursor openCursor(String key)
        throws IOException, ValidationException;

    public void insert(String key, int value)
        throws IOException, ValidationException, DuplicateKeyException;

    public int remove(String key)
        throws IOException, ValidationException, StoreFailureException;

    public void commit()
        throws IOException, ValidationException;

    public void put(String key, int value)
        throws IOException, ValidationException, StoreFailureException;
}
