/*
 * Builds parse error messages in the form "file, line: Error: message", leaving out the file part
 * when the name is null. The Token constructor takes the file and line from the token and appends
 * its source text in parentheses, e.g. "cfg.txt, 4: Error: invalid argument (foo)".
 */
package app.parse;

/**
 * A ParseException indicates an error that occurred during a parse.
 * 
 *
 */
public class ParseException extends Exception {
    
    public ParseException(Token token, String message) {
        this(token.getFileName(), token.getLineNumber(), 
            message + " (" + token.getSourceText() + ")");
    }

    public ParseException(String fileName, int lineNumber,
        String message) 
    {
        super(formatMessage(fileName, lineNumber, message));
    }

    private static String formatMessage(String filename, int lineNumber,
        String msg) 
    {
        StringBuffer buf = new StringBuffer();
        
        
        if(filename != null) {
            buf.append(filename);
            buf.append(", ");
        }
        
        buf.append(lineNumber);        
        buf.append(": Error: ");
        buf.append(msg);
        
        return buf.toString();
    }
    
    public String toString() {
        return getClass().getName() + ": " + getMessage();
    }
};
