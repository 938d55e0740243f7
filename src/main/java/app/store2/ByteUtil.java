/*
 * Encodes and decodes big-endian ints, longs and shorts at a caller-given offset in byte arrays,
 * and strings as a 4-byte length followed by one byte per char (Latin-1) or two bytes per char.
 * Each read method expects the layout of its matching write method; selfTest round-trips random
 * numbers and fixed strings through these pairs and prints any mismatch.
 */
package app.store2;

import java.io.IOException;
import java.util.Random;

/**
 * This class provides low-level String and buffer read/write methods.
 * Values are stored big-endian in arrays of bytes.
 *
 */
public class ByteUtil
{
	public static int readInt(byte[] buffer, int offset)
	{
		// Shifting the first byte by 24 discards its sign extension; the others are masked so a
		// negative byte sets no high bits. Bytes 80 FF 00 01 give 0x80FF0001, a negative int.
		return buffer[offset] << 24 |
				buffer[offset + 1] << 16  & 0x00ff0000 |
				buffer[offset + 2] << 8   & 0x0000ff00 |
				buffer[offset + 3]        & 0x000000ff;
	}

	public static long readLong(byte[] buffer, int offset)
	{
		// The low half is masked to 32 bits so a negative low int does not fill the upper half
		// with ones.
		return (long) readInt(buffer, offset) << 32 |
			readInt(buffer, offset + 4) & 0xffffffffL;
	}

	public static short readShort(byte[] buffer, int offset)
	{
		// Only the second byte is masked; the first byte's sign becomes the sign of the result.
		return (short) (
			buffer[offset] << 8 |
			buffer[offset + 1]  & 0x00ff
		);
	}

	public static String readLatin1(byte[] buffer, int offset)
	{
		int length = readInt(buffer, offset);
		offset += 4;
		char[] chars = new char[length];
		for (int i = 0; i < length; i++)
		{
			// Masking maps bytes 0x80 to 0xFF to chars U+0080 to U+00FF instead of negative
			// values.
			chars[i] = (char) (buffer[offset + i] & 0x00ff);
		}
		return new String(chars);
	}

	public static String readChars(byte[] buffer, int offset)
	{
		int length = readInt(buffer, offset);
		offset += 4;
		char[] chars = new char[length];
		for (int i = 0; i < length; i++)
		{
			chars[i] = (char) readShort(buffer, offset);
			offset += 2;
		}
		return new String(chars);
	}
	
	/**
	 * Run a sequence of tests designed to ensure the reliability
	 * of the read/write methods.
	 */
	public static void selfTest(String[] args)
	{
		// The count doubles as the Random seed, so each run checks the same values; failures are
		// only printed, not thrown.
		int tests = 1000;
		Random random = new Random(tests);
		for (int i = 0; i < tests; i++)
		{
			checkLong(random.nextInt());
		}
		for (int i = 0; i < tests; i++)
		{
			checkInt(random.nextInt());
		}
		for (int i = 0; i < tests; i++)
		{
			checkShort((short) random.nextInt());
		}
		checkLatin1("");
		checkLatin1("Short");
		checkLatin1("This is a string");
		checkChars("");
		checkChars("Short");
		checkChars("This is a string");
	}

	public static void writeByte(byte value, byte[] buffer, int offset)
	{
		buffer[offset] = value;
	}

	public static void writeInt(int value, byte[] buffer, int offset)
	{
		// Unsigned shifts pick each byte from most to least significant; the byte cast keeps the
		// low 8 bits.
		buffer[offset    ] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >>> 16 & 0xff);
		buffer[offset + 2] = (byte) (value >>>  8 & 0xff);
		buffer[offset + 3] = (byte) (value & 0xff);
	}

	public static void writeLong(long value, byte[] buffer, int offset)
	{
		writeInt((int) (value >>> 32), buffer, offset);
		writeInt((int) (value & 0xffffffff), buffer, offset + 4);
	}

	public static void writeShort(short value, byte[] buffer, int offset)
	{
		buffer[offset]     = (byte) (value >>> 8);
		buffer[offset + 1] = (byte) (value & 0xff);
	}

	/**
	 * Write a LATIN-1 string to a buffer. The string is truncated
	 * if it is longer than the maximumLength parameter.
	 * Converts the unicode string to ISO Latin-1, truncating characters
	 * that are not within the first block.
	 */
	public static void writeLatin1(String value, int maxLength, byte[] buffer, int offset)
	{
		int length = value.length();
		// The written count is the smaller of the string length and maxLength, so "Hello" with
		// maxLength 3 stores length 3 and the bytes of "Hel"; 4 plus that count bytes are used.
		if (length < maxLength)
		{
			maxLength = length;
		}
		writeInt(maxLength, buffer, offset);
		offset += 4;
		char[] chars = value.toCharArray();
		for (int i = 0; i < maxLength; i++)
		{
			// The byte cast keeps only a char's low 8 bits, so chars above U+00FF do not read back
			// unchanged.
			buffer[i+offset] = (byte) chars[i];
		}
	}

	public static void writeChars(String value, int maxLength, byte[] buffer, int offset)
	{
		int length = value.length();
		if (length < maxLength)
		{
			maxLength = length;
		}
		// Uses 4 plus twice the count bytes, e.g. 14 bytes for "Hello".
		writeInt(maxLength, buffer, offset);
		offset += 4;
		char[] chars = new char[maxLength];
		value.getChars(0, maxLength, chars, 0);
		for (int i = 0; i < maxLength; i++)
		{
			writeShort((short) chars[i], buffer, offset);
			offset += 2;
		}
	}

	/**
	 * Read a string as a set of LATIN-1 bytes to the end of the buffer.
	 */
	public static String readTail(byte[] buffer, int offset)
				throws IOException
	{
		// No length prefix: every byte from offset to the array's end becomes one char.
		int length = buffer.length - offset;
		char[] chars = new char[length];
		for (int i = 0; i < length; i++)
		{
			chars[i] = (char) (buffer[offset + i] & 0xff);
		}
		return new String(chars);
	}

	/**
	 * Assuming that the string is strictly one-byte encoded.
	 */
	public static byte[] toBytes(String value)
								throws IOException
	{
		int length = value.length();
		char[] chars = value.toCharArray();
		byte[] buffer = new byte[length];
		for (int i = 0; i < length; i++)
		{
			// Keeps the low 8 bits of each char, the inverse of readTail for chars up to U+00FF.
			buffer[i] = (byte) chars[i];
		}
		return buffer;
	}

	private static void checkInt(int value)
	{
		byte[] buffer = new byte[4];
		writeInt(value, buffer, 0);
		if (value != readInt(buffer, 0))
		{
			System.out.println(new StringBuffer().append("expected ").append(Integer.toHexString(value)).append(" found ").append(Integer.toHexString(readInt(buffer, 0))).toString());
		}
	}

	private static void checkLong(int value)
	{
		byte[] buffer = new byte[8];
		// Both halves hold the same int, e.g. 0x12345678 gives 0x1234567812345678; the mask keeps
		// a negative int from filling the high half.
		long expect = (long) value << 32 | (value & 0xFFFFFFFFL);
		writeLong(expect, buffer, 0);
		if (expect != readLong(buffer, 0))
		{
			System.out.println(new StringBuffer().append("expected ").append(Long.toHexString(expect)).append(" found ").append(Long.toHexString(readLong(buffer, 0))).toString());
		}
	}

	private static void checkShort(short value)
	{
		byte[] buffer = new byte[4];
		writeShort(value, buffer, 0);
		if (value != readShort(buffer, 0))
		{
			System.out.println(new StringBuffer().append("expected ").append(Integer.toHexString(value)).append(" found ").append(Integer.toHexString(readShort(buffer, 0))).toString());
		}
	}

	private static void checkLatin1(String value)
	{
		byte[] buffer = new byte[1024];
		writeLatin1(value, value.length(), buffer, 0);
		if (!value.equals(readLatin1(buffer, 0)))
		{
			System.out.println(new StringBuffer().append("expected '").append(value).append("' found '").append(readLatin1(buffer, 0)).append("'").toString());
		}
	}

	private static void checkChars(String value)
	{
		byte[] buffer = new byte[1024];
		writeChars(value, value.length(), buffer, 0);
		if (!value.equals(readChars(buffer, 0)))
		{
			System.out.println(new StringBuffer().append("expected '").append(value).append("' found '").append(readChars(buffer, 0)).append("'").toString());
		}
	}
}
