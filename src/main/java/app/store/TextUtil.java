/*
 * Static string helpers: replacing a character, searching string arrays, joining and splitting on
 * a delimiter, quoting with backslash escapes, printable previews of byte buffers, word wrapping,
 * and finding the install root from system properties. The wrapping overloads pass String and
 * String[] input to one char-array version. That version cuts each line at the last space before
 * the width limit and uses private helpers for indentation and the space search. The install root
 * is looked up once and cached in a static field under the class lock.
 */
package app.store;

import java.io.File;

public abstract class TextUtil {

    static public String replaceChar(String s, char c, String replacement)
    {
	// The buffer is sized to twice the input as an estimate; it grows if the replacements need
	// more room.
	StringBuffer sb = new StringBuffer(2 * s.length());
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    if (chars[i] == c) {
		sb.append(replacement);
	    } else {
		sb.append(chars[i]);
	    }
	}
	return sb.toString();
    }

    static public int indexOf(String ele, String[] array, int deflt)
    {
	for (int i = 0; i < array.length; i++) {
	    // A null element in the array throws, while a null ele simply never matches.
	    if (array[i].equals(ele)) {
		return i;
	    }
	}
	return deflt;
    }

    static synchronized public String getInstallRoot()
    {
	// Properties are tried in ROOT_PROPERTY_KEYS order, and the first non-empty one wins, with a
	// separator appended. If none is set, the cached value is the empty string, so later calls
	// return it without looking again.
	if (installRoot == null) {
	    for (int i = 0; i < ROOT_PROPERTY_KEYS.length; i++) {
		installRoot = System.getProperty(ROOT_PROPERTY_KEYS[i], "");
		if (installRoot.length() > 0) {
		    if (!installRoot.endsWith(File.separator)) {
			installRoot = installRoot + File.separator;
		    }
		    break;
		}
	    }
	}
	return installRoot;
    }

    static public String join(String s1, String s2, char delim)
    {
	return join(new String[] {s1, s2}, delim);
    }

    static public String join(String[] words, char delim)
    {
	if (words.length == 0) return "";
	// The length is the sum of the word lengths plus one delimiter between each pair, e.g.
	// {"ab","c"} with ',' gives 2 + 1 + 1 = 4 chars, "ab,c".
	int length = words.length - 1;
	for (int i = 0; i < words.length; i++) {
	    length += words[i].length();
	}
	int j = 0;
	char[] chars = new char[length];
	for (int i = 0; i < words.length; i++) {
	    if (i > 0) {
		chars[j++] = delim;
	    }
	    char[] word = words[i].toCharArray();
	    System.arraycopy(word, 0, chars, j, word.length);
	    j += word.length;
	}
	return new String(chars);
    }

    static public String[] wrapLines(String s,
				     int maxLength,
				     int firstIndent,
				     int restIndent)
    {
	return wrapLines(s.toCharArray(), maxLength,
			 firstIndent, restIndent);
    }

    static public String[] wrapLines(String[] text,
				     int maxLength,
				     int firstIndent,
				     int restIndent)
    {
	// The pieces are concatenated with nothing between them, so words at piece boundaries run
	// together unless the pieces carry their own spaces or newlines.
	return wrapLines(concatChars(text), maxLength,
			 firstIndent, restIndent);
    }

    static private String indentedSubstring(char[] chars,
					    int from,
					    int number,
					    int indent)
    {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < indent; i++) {
	    sb.append(' ');
	}
	sb.append(chars, from, number);
	return sb.toString();
    }

    static private int lastSpaceBefore(char[] chars,
				       int firstIndex,
				       int index)
    {
	// Scans back from index to the nearest space after firstIndex; if there is none, it returns
	// index itself, so a word longer than the line is cut at the limit.
	int i = index;
	while (i > firstIndex && chars[i] != ' ') {
	    i--;
	}
	return i == firstIndex ? index : i;
    }

    static private char[] concatChars(String[] strings)
    {
	int length = 0;
	for (int i = 0; i < strings.length; i++) {
	    length += strings[i].length();
	}
	char[] chars = new char[length];
	int j = 0;
	for (int i = 0; i < strings.length; i++) {
	    strings[i].getChars(0, strings[i].length(), chars, j);
	    j += strings[i].length();
	}
	return chars;
    }

    static public String toDebugString(byte[] ba, int length, int maxLength)
    {
	// The output holds at most maxLength chars, quotes included; when the data is longer, one more
	// byte is dropped to make room for '>'. E.g. length 10 and maxLength 8 give len 6, then 5
	// bytes shown: quote, 5 chars, '>', quote = 8.
	int len = Math.min(maxLength - 2, length);
	char[] chars = new char[len + 2];
	if (length > len) len--;
	int j = 0;
	chars[j++] = '\"';
	for (int i = 0; i < len; i++) {
	    byte b = ba[i];
	    // Control bytes and double quotes become '.'; bytes of 0x80 and above are negative as Java
	    // bytes, so they also fall below space.
	    if (b < ' ' || b == '\"') {
		chars[j++] = '.';
	    } else {
		chars[j++] = (char)b;
	    }
	}
	if (length > len) chars[j++] = '>';
	chars[j++] = '\"';
	return new String(chars);
    }

    static public String quote(String s, char quote)
    {
	StringBuffer sb = new StringBuffer(2 * s.length() + 2);
	sb.append(quote);
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    char c = chars[i];
	    // Backslashes are doubled and the quote char is escaped, e.g. a'b quoted with ' becomes
	    // 'a\'b'.
	    if (c == '\\') {
		sb.append("\\\\");
	    } else if (c == quote) {
		sb.append('\\');
		sb.append(quote);
	    } else {
		sb.append(c);
	    }
	}
	sb.append(quote);
	return sb.toString();
    }

    static public String[] split(String s, char c)
    {
	// Each delimiter ends a part, so adjacent delimiters give empty parts, but a trailing
	// delimiter adds none: "a,,b," gives a, an empty string, and b.
	ListenerList parts = new ListenerList(s.length());
	int index = 0;
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    if (chars[i] == c) {
		parts.addElement(new String(chars, index, i - index));
		index = i + 1;
	    }
	}
	if (index < chars.length) {
	    parts.addElement(new String(chars, index, chars.length - index));
	}
	return parts.toStringArray();
    }

    static public boolean contains(String ele, String[] array)
    {
	for (int i = 0; i < array.length; i++) {
	    if (array[i].equals(ele)) {
		return true;
	    }
	}
	return false;
    }

    static public String[] wrapLines(char[] chars,
				     final int maxLength,
				     int indent,
				     int restIndent)
    {
	// last is the position at which the current line reaches maxLength including its indent. A
	// newline ends a line at once. Reaching last cuts the line after the last space, skips the
	// spaces that follow, and starts the next line with restIndent. E.g. "aaa bbb" with width 5
	// and no indent: at i=5 the space at 3 is found, giving "aaa " and then "bbb".
	ListenerList lines = new ListenerList(chars.length / maxLength + 1);
	int index = 0;
	int firstIndex = index;
	int last = maxLength - indent;
	for (int i = 0; i < chars.length; i++) {
	    if (chars[i] == '\n') {
		lines.addElement(indentedSubstring(chars, index, i - index,
						   indent));
		index = i + 1;
		indent = restIndent;
		firstIndex = index;
		last = firstIndex + maxLength - indent;
	    } else if (i == last) {
		int j = lastSpaceBefore(chars, index, i);
		lines.addElement(indentedSubstring(chars, index, j - index + 1,
						   indent));
		while (j + 1 < chars.length && chars[j + 1] == ' ') {
		    j++;
		}
		index = j + 1;
		// i is set to the cut point, so the loop's increment resumes at the first character of the
		// new line.
		i = j;
		indent = restIndent;
		firstIndex = index;
		last = firstIndex + maxLength - indent;
	    }
	}
	// Any text after the last break becomes a final line; a trailing newline adds no empty line.
	if (index < chars.length) {
	    lines.addElement(indentedSubstring(chars, index,
					       chars.length - index,
					       indent));
	}
	return lines.toStringArray();
    }

    static public final String[] ROOT_PROPERTY_KEYS
	= new String[] {"install.root", "lax.root.install.dir"};


    private static String installRoot = null;

}
