package mailstore;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Request reads a client's command lines and the words and arguments
 * in them. advance moves on to the next token: getTokenType then looks
 * for it on the current line (END when nothing is left there), while a
 * read that follows advance directly starts the next line and drops
 * what the last one left unread. Reads that find nothing left on the
 * line return "" (or null) and stay on it. The end of the stream gives
 * EOFException.
 */
public class Request
{
    /**
     * The token type at the end of a line.
     */
    public static final Object END = "END";

    /**
     * The token type of a word or argument.
     */
    public static final Object WORD = "WORD";

    private InputStream in;
    private String line = "";
    private int pos;
    private int mark;
    private boolean advanced = true;


    public Request(InputStream in)
    {
        this.in = in;
    }


    /**
     * Reads the next line, without its CRLF or LF.
     */
    public String readLine() throws IOException
    {
        StringBuffer buf = new StringBuffer();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            buf.append((char) c);
        }
        int length = buf.length();
        if (length > 0 && buf.charAt(length - 1) == '\r') {
            buf.setLength(length - 1);
        }
        return buf.toString();
    }


    /**
     * Reads an article's lines up to the line holding a single dot, and
     * returns them with CRLF line ends and leading dots unstuffed.
     */
    public String readText() throws IOException
    {
        StringBuffer text = new StringBuffer();
        for (String s = readLine(); !s.equals("."); s = readLine()) {
            text.append(s.startsWith(".") ? s.substring(1) : s);
            text.append("\r\n");
        }
        return text.toString();
    }


    public void advance()
    {
        advanced = true;
    }


    /**
     * Returns WORD while the current line holds another token, else END.
     */
    public Object getTokenType()
    {
        advanced = false;
        while (pos < line.length() && Character.isWhitespace(line.charAt(pos))) {
            pos++;
        }
        return pos < line.length() ? WORD : END;
    }


    /**
     * Goes back to the start of the last word or argument read.
     */
    public void pushBack()
    {
        pos = mark;
    }


    /**
     * Reads the next word in lower case, or "" when the line holds no more.
     */
    public String readWord() throws IOException
    {
        return readWord(true);
    }


    public String readWord(boolean lowerCase) throws IOException
    {
        startToken();
        int end = pos;
        while (end < line.length() && !Character.isWhitespace(line.charAt(end))) {
            end++;
        }
        String word = line.substring(pos, end);
        pos = end;
        return lowerCase ? word.toLowerCase() : word;
    }


    /**
     * Reads the next word or double-quoted string, as written (a quoted
     * string without its quotes, backslash escaping the next character),
     * or "" when the line holds no more.
     */
    public String readArgument() throws IOException
    {
        startToken();
        if (pos >= line.length() || line.charAt(pos) != '"') {
            return readWord(false);
        }
        StringBuffer buf = new StringBuffer();
        for (pos++; pos < line.length() && line.charAt(pos) != '"'; pos++) {
            if (line.charAt(pos) == '\\' && pos + 1 < line.length()) {
                pos++;
            }
            buf.append(line.charAt(pos));
        }
        pos++;
        return buf.toString();
    }


    /**
     * Reads the next argument, or null when the line holds no more.
     */
    public String readOptionalArgument() throws IOException
    {
        startToken();
        return pos < line.length() ? readArgument() : null;
    }


    /**
     * Reads a comma list such as "a,b" or "a, b", as one text without the
     * blanks.
     */
    public String readValue() throws IOException
    {
        StringBuffer value = new StringBuffer(readArgument());
        for (;;) {
            int start = pos;
            startToken();
            boolean more = value.length() > 0 &&
                value.charAt(value.length() - 1) == ',';
            if (pos < line.length() && line.charAt(pos) == ',') {
                more = true;
            }
            if (!more || pos >= line.length()) {
                pos = start;
                return value.toString();
            }
            value.append(readArgument());
        }
    }


    /**
     * Returns the rest of the line, without its surrounding blanks.
     */
    public String getRemainder() throws IOException
    {
        startToken();
        String rest = line.substring(pos).trim();
        pos = line.length();
        return rest;
    }


    /**
     * Starts the next line when a read follows advance, then skips blanks
     * and marks where the next token starts.
     */
    private void startToken() throws IOException
    {
        if (advanced) {
            line = readLine();
            pos = 0;
            advanced = false;
        }
        while (pos < line.length() && Character.isWhitespace(line.charAt(pos))) {
            pos++;
        }
        mark = pos;
    }
}
