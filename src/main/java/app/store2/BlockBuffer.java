/*
 * Caches one 512-byte block of a BufferedFile and keeps a single dirty byte range that write
 * widens and flush writes back. seek maps a file position into the block, loading and realigning
 * it when needed and rekeying it in the owner's buffer table. read and write then move a cursor
 * inside the block. reset unmaps the buffer by setting start to -1.
 */
package app.store2;

import app.store.Poolable;

import java.io.EOFException;
import java.io.IOException;

/**
 * A fixed-size window onto a BufferedFile that tracks the range of
 * bytes changed since the last flush.
 */
public final class BlockBuffer implements Poolable
{

    private final BufferedFile owner;
    private boolean dirty;
    /**
     * File offset of data[0], a multiple of 512 once mapped; -1 means no block is loaded.
     */
    private long start;
    private int pos;
    private int length;
    private byte data[];
    /**
     * Half-open offsets into data, meaningful only while dirty is true; -1 and -2 mark them unset.
     */
    private int dirtyStart;
    private int dirtyEnd;

    public BlockBuffer(BufferedFile owner)
    {
        this.owner = owner;
        // Blocks are 512 bytes long, and seek aligns start to a multiple of this length.
        data = new byte[512];
        reset();
    }

    public void copyDirtyTo(DumpSink sink)
        throws IOException
    {
        if (dirty)
        {
            // Passes the absolute file offset of the dirty range and leaves the dirty flag set, so
            // a later flush still writes it.
            sink.writeRange(BufferedFile.getFile(owner), start + dirtyStart, data,
                     dirtyStart, dirtyEnd - dirtyStart);
        }
    }

    public boolean containsPosition(long tryPosition)
        throws IOException
    {
        if (start < 0L)
        {
            return false;
        }
        if (start > tryPosition)
        {
            return false;
        }
        long lastPosition = start + length;
        if (tryPosition > lastPosition)
        {
            return false;
        }
        if (tryPosition < lastPosition)
        {
            return true;
        }
        // A position equal to start + length counts only when the block has room and that position
        // is the end of the file, so appending reuses this block; e.g. start 512, length 100 and
        // file length 612 accept 612.
        return length < data.length && tryPosition == owner.length();
    }

    public void flush()
        throws IOException
    {
        if (dirty)
        {
            BufferedFile.getRandomAccessFile(owner).seek(start + dirtyStart);
            BufferedFile.getRandomAccessFile(owner).write(data, dirtyStart, dirtyEnd - dirtyStart);
            dirty = false;
        }
    }

    public long getPosition()
    {
        return start + pos;
    }

    public long getEnd()
    {
        return start + length;
    }

    public long getStart()
    {
        return start;
    }

    public boolean isAvailable()
    {
        return !dirty;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    private void markDirty(int pos, int count)
    {
        int end = pos + count;
        // Merging keeps one covering range, so gaps between writes are rewritten too; e.g. dirty
        // 10..20 plus a write at 30 of 5 bytes gives 10..35.
        if (dirty)
        {
            if (dirtyStart > pos)
            {
                dirtyStart = pos;
            }
            if (dirtyEnd < end)
            {
                dirtyEnd = end;
            }
        } else
        {
            dirtyStart = pos;
            dirtyEnd = end;
            dirty = true;
        }
    }

    public void seek(long wantedPos)
        throws IOException
    {
        if (containsPosition(wantedPos))
        {
            pos = (int) (wantedPos - start);
        } else
        {
            long fileLength = owner.length();
            if (wantedPos > fileLength)
            {
                throw new EOFException((new StringBuffer("file_length=")).
                                       append(fileLength).append(" pos=").
                                       append(wantedPos).toString());
            }

            // realign to the block boundary and re-register under the new start
            long oldStart = start;
            // Aligns down to the block, e.g. wantedPos 1300 gives start 1024 and pos 276; the
            // table key follows start, so the old key is removed first.
            start = wantedPos - wantedPos % data.length;
            if (oldStart >= 0L)
            {
                BufferedFile.getBufferTable(owner).remove(BufferedFile.keyFor(owner, oldStart));
            }
            BufferedFile.getBufferTable(owner).put(BufferedFile.keyFor(owner, start), this);

            // A block starting exactly at end of file has nothing to read and starts empty for
            // appending.
            if (start == fileLength)
            {
                pos = 0;
                length = 0;
            } else
            {
                BufferedFile.getRandomAccessFile(owner).seek(start);
                // Loading replaces data without writing the dirty range, so a dirty buffer needs a
                // flush before it moves to another block.
                length = BufferedFile.getRandomAccessFile(owner).read(data);
                pos = (int) (wantedPos - start);
            }
        }
        BufferedFile.getBufferPool(owner).release(this);
    }

    public int read(byte dest[], int offset, int count)
    {
        // Reads stop at length rather than at the block end, returning 0 at the end of valid data.
        int bytesRead = length - pos;
        if (bytesRead > count)
        {
            bytesRead = count;
        }

        if (bytesRead == 0)
        {
            return 0;
        } else
        {
            System.arraycopy(data, pos, dest, offset, bytesRead);
            pos += bytesRead;
            return bytesRead;
        }
    }

    public void reset()
    {
        start = -1L;
        pos = 0;
        length = 0;
        dirty = false;
        dirtyStart = -1;
        dirtyEnd = -2;
    }

    public void clearDirty()
    {
        dirty = false;
        dirtyStart = -1;
        dirtyEnd = -2;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Buffer{");
        sb.append(data);
        sb.append(",");
        sb.append(BufferedFile.getFile(owner));
        sb.append(",start=");
        sb.append(start);
        sb.append(",length=");
        sb.append(length);
        sb.append(",dStart=");
        sb.append(dirtyStart);
        sb.append(",dEnd=");
        sb.append(dirtyEnd);
        sb.append("}");
        return sb.toString();
    }

    public int write(byte ch[], int offset, int count)
    {
        // Writes may run past length up to the 512-byte end and extend it; e.g. pos 500 and count
        // 20 write 12 bytes and set length to 512.
        int bytesWrite = data.length - pos;
        if (bytesWrite > count)
        {
            bytesWrite = count;
        }

        if (bytesWrite == 0)
        {
            return 0;
        }
        markDirty(pos, bytesWrite);
        System.arraycopy(ch, offset, data, pos, bytesWrite);
        pos += bytesWrite;
        if (pos > length)
        {
            length = pos;
        }
        return bytesWrite;
    }
}
