package app.store2;

import java.util.Vector;

/**
 * One field of a RecordSchema: a name, a type code (0 Latin-1 text, 1 char text, 2 int, 3 short,
 * 4 long, 5 blob) and a size. For text the size is the most characters the field keeps; for the
 * other types it is the byte width. getWidth is the byte width in the record in every case: text
 * is stored as a 4-byte length and then one byte (Latin-1) or two bytes (chars) per character, so
 * that a text of getSize() characters ends where the next field starts. A blob field holds the
 * id of its first block plus one, 0 meaning none.
 */
public class FieldSpec
{
	/** The byte width of the int, short, long and blob types, by type code. */
	private static final int[] WIDTHS = {0, 0, 4, 2, 8, 4};
	/** The characters a text field keeps when it is declared without a size. */
	private static final int DEFAULT_TEXT_SIZE = 255;

	private String name;
	private int size;
	private int type;

	/**
	 * A size of -1 gives the default for the type; the size of a number or blob field is its
	 * type's width, whatever is given.
	 */
	public FieldSpec(String name, int size, int type)
	{
		this.name = name;
		this.type = type;
		if (type > 1)
		{
			this.size = WIDTHS[type];
		}
		else
		{
			this.size = size < 0 ? DEFAULT_TEXT_SIZE : size;
		}
	}

	public FieldSpec(String name, int type)
	{
		this(name, -1, type);
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public int getSize()
	{
		return size;
	}

	/** The bytes that the field takes in a record. */
	public int getWidth()
	{
		switch (type)
		{
		case 0:
			return 4 + size;
		case 1:
			return 4 + 2 * size;
		default:
			return size;
		}
	}

	public static String formatInt(int value)
	{
		return format(value, Integer.MAX_VALUE);
	}

	public static String formatShort(short value)
	{
		return format(value, Short.MAX_VALUE);
	}

	public static String formatLong(long value)
	{
		return format(value, Long.MAX_VALUE);
	}

	/**
	 * Key text of a fixed width for the type, which sorts as the numbers do: a value from 0 up is
	 * '0' and its digits, padded with zeros, so 18 as a short is "000018"; a negative value is '-'
	 * and the digits of value + max + 1, so -1 as a short is "-32767" and sorts before 0.
	 */
	private static String format(long value, long max)
	{
		String digits = String.valueOf(value < 0 ? value + max + 1 : value);
		StringBuffer text = new StringBuffer(value < 0 ? "-" : "0");
		for (int i = String.valueOf(max).length() - digits.length(); i > 0; i--)
		{
			text.append('0');
		}
		return text.append(digits).toString();
	}

	public static FieldSpec[] toArray(Vector fields)
	{
		FieldSpec[] array = new FieldSpec[fields.size()];
		fields.copyInto(array);
		return array;
	}
}
