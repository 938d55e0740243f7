/*
 * Holds one lexical value (a string, an identifier or an integer) with the file name and line it
 * came from. The factory methods are the only way to build a token, and identifier text is
 * interned on creation, which lets matches compare identifiers by reference. getSourceText renders
 * the value back as source text for printing and error messages. The BEGIN and END constants serve
 * as templates matched against parsed identifiers.
 */
package app.parse;

import app.store.TextUtil;

import java.io.PrintWriter;

/**
 * A token represents a unit of data from a file that is being parsed. For
 * example it might be a string, an integer or an identifier.
 * 
 *
 */
public class Token {

    public static final int STRING_TYPE = 1;

    public static final int IDENTIFIER_TYPE = 2;

    public static final int INTEGER_TYPE = 3;

    /**
     * Indexed by type code minus one, so typeName(INTEGER_TYPE) reads index 2 and returns
     * "integer"; only codes 1 to 3 are valid.
     */
    private static String[] TYPE_NAMES = { 
        "string", "identifier", "integer" 
    };

    private int type;

    private String text;

    /**
     * Holds the number for integer tokens, and for identifiers the keyword value written by
     * setIntValue; text is null for integers.
     */
    private int intValue;

    private String fileName;

    private int lineNumber;

    /**
     * matches ignores file and line, so these constants compare equal to any identifier token
     * spelled "begin" or "end".
     */
    static final Token BEGIN = newIdentifier("begin", null, 0);

    static final Token END = newIdentifier("end", null, 0);

    private Token(int type, 
        String text, int intValue, String fileName, int lineNumber) 
    {
        this.type = type;
        this.text = text;
        this.intValue = intValue;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
    }

    public String getSourceText() {
        switch (type) {
            case STRING_TYPE:
                // Strings are kept without their surrounding quotes, so they are quoted again here
                // to read as they would in source.
                return TextUtil.quote(text, '"');

            case IDENTIFIER_TYPE:
                return text;

            case INTEGER_TYPE:
                return Integer.toString(intValue);

            default:
                return null;
        }
    }

    public boolean matches(Token t) {
        if (type != t.type) {
            return false;
        }

        switch (type) {
            case STRING_TYPE:
                return text.equals(t.text);

                /*
                 * Note: since identifiers are always interned, an
                 * identity comparison is enough here.
                 */
            case IDENTIFIER_TYPE:
                return text == t.text;

            case INTEGER_TYPE:
                return intValue == t.intValue;
        }

        return false;
    }

    public final String getFileName() {
        return fileName;
    }

    public static Token newIdentifier(String name) {
        return newIdentifier(name, "", 0);
    }

    public static Token newIdentifier(String name, String fileName,
        int lineNumber)
    {
        // Interning here is what makes the reference comparison in matches correct, since no other
        // path creates an identifier token.
        return new Token(IDENTIFIER_TYPE,
            name.intern(), 0, fileName, lineNumber);
    }

    public static Token newInteger(int value) {
        return newInteger(value, "", 0);
    }

    public static Token newInteger(int value, String fileName,
        int lineNumber)
    {
        return new Token(INTEGER_TYPE, null, value, fileName, lineNumber);
    }

    public final int getIntValue() {
        return intValue;
    }

    public final int getLineNumber() {
        return lineNumber;
    }

    public final void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public static Token newString(String string) {
        return newString(string, "", 0);
    }

    public static Token newString(String string, String fileName,
        int lineNumber) 
    {
        return new Token(STRING_TYPE, string, 0, fileName, lineNumber);
    }

    public final String getText() {
        return text;
    }
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(this.getClass());
        buf.append("(");
        buf.append(this.type);
        buf.append(",");
        buf.append(this.text);
        buf.append(",");
        buf.append(this.intValue);
        buf.append(",");
        buf.append(this.fileName);
        buf.append(",");        
        buf.append(this.lineNumber);        
        buf.append(")");
        return buf.toString();
    }
    
    public final int getType() {
        return type;
    }

    public static String typeName(int type) {
        return TYPE_NAMES[type - 1];
    }

    public final void print(PrintWriter s) {
        s.print(getSourceText());
    }
};
