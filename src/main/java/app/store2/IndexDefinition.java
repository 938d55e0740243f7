package app.store2;

import java.util.Vector;

/**
 * An index over one or more fields of a schema. Its key is the text of each field in turn (numbers
 * as FieldSpec formats them), each but the last padded with spaces to the field's text width, so
 * that keys sort by the first field, then by the next.
 */
public class IndexDefinition
{
	private String name;
	private String[] fields;
	/** The text width of each key field. */
	private int[] widths;

	public IndexDefinition(String name, RecordSchema schema, String[] fields)
	{
		this.name = name;
		this.fields = fields;
		this.widths = new int[fields.length];
		for (int i = 0; i < fields.length; i++)
		{
			FieldSpec spec = schema.getField(fields[i]);
			switch (spec.getType())
			{
			case 2:
				widths[i] = FieldSpec.formatInt(0).length();
				break;
			case 3:
				widths[i] = FieldSpec.formatShort((short) 0).length();
				break;
			case 4:
				widths[i] = FieldSpec.formatLong(0).length();
				break;
			default:
				widths[i] = spec.getSize();
			}
		}
	}

	public String getName()
	{
		return name;
	}

	/** The most characters a key of this index has. */
	public int getKeySize()
	{
		int size = 0;
		for (int i = 0; i < widths.length; i++)
		{
			size += widths[i];
		}
		return size;
	}

	public String keyFor(Record record)
	{
		StringBuffer key = new StringBuffer();
		for (int i = 0; i < fields.length; i++)
		{
			int start = key.length();
			key.append(record.getString(fields[i]));
			while (i < fields.length - 1 && key.length() < start + widths[i])
			{
				key.append(' ');
			}
		}
		return key.toString();
	}

	public static IndexDefinition[] toArray(Vector indexes)
	{
		IndexDefinition[] array = new IndexDefinition[indexes.size()];
		indexes.copyInto(array);
		return array;
	}
}
