/*
 * Lays out typed fields side by side in a flat byte record and reads and writes them by field
 * index. initialize gives each field an offset equal to the sum of the earlier widths and maps
 * names to indexes. Each accessor switches on the field's type code: 0 and 1 are text handled by
 * the Latin1 and Chars helpers, 2, 3 and 4 are int, short and long, and 5 holds a BlockStore block
 * id plus one. A type an accessor cannot handle throws RuntimeException.
 */
package app.store2;

import java.io.IOException;
import java.util.Hashtable;

public class RecordSchema
{

    /**
     * Per-field flags set by name through setModified and read by index; initialize resets them
     * all to false.
     */
    private boolean modified[];
    private Hashtable indexByName;
    private FieldSpec fields[];
    private int offsets[];
    private int totalSize;

    public RecordSchema(FieldSpec schemaFields[])
    {
        initialize(schemaFields);
    }

    public void freeBlobs(byte record[], BlockStore store)
        throws IOException, ValidationException
    {
        for (int i = 0; i < fields.length; i++)
        {
            // type 5 is a blob field holding a block id plus one
            if (fields[i].getType() != 5)
            {
                continue;
            }
            // A stored 0 decodes to -1, an empty blob with no block to free; the record's field is
            // not zeroed afterwards.
            int id = ByteUtil.readInt(record, offsets[i]) - 1;
            if (id != -1)
            {
                store.freeBlock(id);
            }
        }
    }

    public byte[] readBlob(int field, byte record[], BlockStore store)
        throws IOException, ValidationException
    {
        if (fields[field].getType() != 5)
        {
            throw new RuntimeException();
        }
        int id = ByteUtil.readInt(record, offsets[field]) - 1;
        if (id == -1)
        {
            // An empty blob reads as a zero-length array without touching the store.
            return new byte[0];
        } else
        {
            return store.readBlock(id);
        }
    }

    public FieldSpec getField(int field)
    {
        return fields[field];
    }

    public FieldSpec getField(String name)
    {
        // An unknown name makes get return null, and intValue then throws NullPointerException.
        int column = ((Integer) indexByName.get(name)).intValue();
        return fields[column];
    }

    public int getFieldIndex(String name)
    {
        return ((Integer) indexByName.get(name)).intValue();
    }

    public FieldSpec[] getFields()
    {
        // Returns the live array, so changes made to it alter this schema.
        return fields;
    }

    public int readInt(int field, byte record[])
    {
        // Narrows by cast, so a long beyond int range keeps only its low 32 bits.
        return (int) readLong(field, record);
    }

    public int getRecordSize()
    {
        return totalSize;
    }

    public long readLong(int field, byte record[])
    {
        switch (fields[field].getType())
        {
        default:
            break;

        case 2:
            return ByteUtil.readInt(record, offsets[field]);

        case 4:
            return ByteUtil.readLong(record, offsets[field]);

        case 3:
            return ByteUtil.readShort(record, offsets[field]);

        case 0:
            // Text fields must hold decimal digits, or parseLong throws NumberFormatException.
            return Long.parseLong(ByteUtil.readLatin1(record, offsets[field]));

        case 1:
            return Long.parseLong(ByteUtil.readChars(record, offsets[field]));
        }

        throw new RuntimeException();
    }

    public int getFieldCount()
    {
        return fields.length;
    }

    public short readShort(int field, byte record[])
    {
        return (short) readLong(field, record);
    }

    public String readString(int field, byte record[])
    {
        switch (fields[field].getType())
        {
        case 0:
            return ByteUtil.readLatin1(record, offsets[field]);

        case 1:
            return ByteUtil.readChars(record, offsets[field]);

        case 2:
            return FieldSpec.formatInt(ByteUtil.readInt(record, offsets[field]));

        case 3:
            return FieldSpec.formatShort(ByteUtil.readShort(record, offsets[field]));

        case 4:
            return FieldSpec.formatLong(ByteUtil.readLong(record, offsets[field]));

        // A blob has no text form, so readString throws for type 5.
        case 5:
        default:
            break;
        }
        throw new RuntimeException();
    }

    public void initialize(FieldSpec newFields[])
    {
        fields = newFields;
        totalSize = 0;
        indexByName = new Hashtable();
        offsets = new int[fields.length];
        modified = new boolean[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
            // With duplicate names the later index replaces the earlier one in the map, while both
            // fields keep their own offsets.
            indexByName.put(fields[i].getName(), new Integer(i));
            // For example, widths 4, 8 and 2 give offsets 0, 4 and 12 and a record size of 14.
            offsets[i] = totalSize;
            totalSize += fields[i].getWidth();
        }

    }

    public boolean isModified(int i)
    {
        return modified[i];
    }

    public void writeBlob(byte contents[], int field, byte record[],
                          BlockStore store)
        throws IOException, ValidationException
    {
        if (fields[field].getType() != 5)
        {
            throw new RuntimeException();
        }
        int id = ByteUtil.readInt(record, offsets[field]) - 1;
        if (id != -1)
        {
            store.freeBlock(id);
        }
        // The old block is freed before the new one is written; the stored id is one more than the
        // allocated id, e.g. block 7 is stored as 8, so 0 stays free to mean no blob.
        ByteUtil.writeInt(store.allocateAndWrite(contents) + 1, record,
                          offsets[field]);
    }

    public void writeInt(int value, int field, byte record[])
    {
        writeLong(value, field, record);
    }

    public void setModified(String name, boolean value)
    {
        modified[((Integer) indexByName.get(name)).intValue()] =
            value;
    }

    public void writeLong(long value, int field, byte record[])
    {
        FieldSpec spec = fields[field];
        switch (spec.getType())
        {
        default:
            break;

        case 2:
            ByteUtil.writeInt((int) value, record, offsets[field]);
            return;

        case 4:
            ByteUtil.writeLong(value, record, offsets[field]);
            return;

        case 3:
            ByteUtil.writeShort((short) value, record, offsets[field]);
            return;

        case 0:
            // Numbers in text fields are written as decimal text limited by the field's size.
            ByteUtil.writeLatin1(String.valueOf(value), spec.getSize(), record,
                                 offsets[field]);
            return;

        case 1:
            ByteUtil.writeChars(String.valueOf(value), spec.getSize(), record, offsets[field]);
            return;
        }
        throw new RuntimeException();
    }

    public void writeShort(short value, int field, byte record[])
    {
        writeLong(value, field, record);
    }

    public void writeString(String value, int field, byte record[])
    {
        FieldSpec spec = fields[field];
        switch (spec.getType())
        {
        default:
            break;

        case 0:
            ByteUtil.writeLatin1(value, spec.getSize(), record, offsets[field]);
            return;

        case 1:
            ByteUtil.writeChars(value, spec.getSize(), record, offsets[field]);
            return;

        case 2:
            ByteUtil.writeInt(Integer.parseInt(value), record, offsets[field]);
            return;

        case 3:
            // Parsed as int and then cast, so out-of-range text wraps, e.g. "70000" stores 4464.
            ByteUtil.writeShort((short) Integer.parseInt(value), record,
                                offsets[field]);
            return;

        case 4:
            ByteUtil.writeLong(Long.parseLong(value), record, offsets[field]);
            return;
        }
        throw new RuntimeException();
    }
}
