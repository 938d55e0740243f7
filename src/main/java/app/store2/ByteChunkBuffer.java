/*
 * Collects byte arrays in order and joins them on demand. append keeps a reference to each array
 * and adds its length to size, and toByteArray copies the arrays back to back, so appending {1,2}
 * then {3} gives {1,2,3}.
 */
package app.store2;

import java.util.Enumeration;
import java.util.Vector;

public class ByteChunkBuffer
{
    private Vector chunks =
        new Vector();
    private int size;


    public ByteChunkBuffer()
    {
        size = 0;
    }

    public void append(byte[] bytes)
    {
        size += bytes.length;

        chunks.addElement(bytes);
    }

    public byte[] toByteArray()
    {
        byte[] out =
            new byte[size];

        int offset =
            0;

        for (Enumeration e = chunks.elements();
            e.hasMoreElements();)
        {
            byte[] bytes =
                (byte[]) e.nextElement();

            System.arraycopy(bytes, 0, out, offset, bytes.length);
            offset += bytes.length;
        }

        return out;
    }
}
