/*
 * Declares a store of fixed-size blocks addressed by int ids, with calls to allocate, write, read,
 * update and free them, step through used blocks with nextUsedBlock, and compact the store.
 */
package app.store2;


import java.io.IOException;

public interface BlockStore extends Persistent
{
    /**
     * NULL_BLOCK and END_BLOCK share the value -1, so code cannot tell them apart by value.
     */
    static final int NULL_BLOCK = -1;
    static final int END_BLOCK = -1;

    void beginTransaction();

    void endTransaction();

    byte[] readBlock(int id) throws IOException, ValidationException, BlobStateException;

    void readInto(int id, byte data[])
        throws IOException, ValidationException, BlobStateException;

    int getBlockSize();

    int nextUsedBlock(int id)
        throws IOException, ValidationException;

    int allocateAndWrite(byte data[])
        throws IOException, ValidationException, OutOfSpaceException;

    void freeBlock(int startId)
        throws IOException, ValidationException, BlobStateException;

    byte[] readAndFree(int id)
        throws IOException, ValidationException, BlobStateException;

    void readAndFreeInto(int id, byte data[])
        throws IOException, ValidationException, BlobStateException;

    int allocateBlock()
        throws IOException, ValidationException, OutOfSpaceException;

    void updateBlock(int id, byte data[])
        throws IOException, ValidationException, BlobStateException;

    void compact()
        throws IOException, ValidationException;
}
