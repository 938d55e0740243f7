/*
 * Records which token types a command argument may take, plus a table of keyword identifiers with
 * their int values. checkArgument tests one parsed token against these settings and stores a
 * matched keyword's value into the token. On a mismatch it builds a ParseException that lists what
 * would have been accepted.
 */
package app.parse;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An ArgumentSpec is a specifier for command arguments.
 * 
 *
 */
class ArgumentSpec {
	
	private boolean allowsInteger = false;
	private boolean allowsString = false;
	private boolean allowsIdentifier = false;
	
	/**
	 * Maps keyword text to its Integer value; adding the same text twice keeps the later value.
	 * The table is consulted only when plain identifiers are not allowed.
	 */
	private Hashtable keywords = new Hashtable();
	
    public final void allowIdentifier() {
        allowsIdentifier = true;
    }
    
    public final void addKeyword(Token keyword, int value) {
        keywords.put(keyword.getText(), new Integer(value));
    }
    
    public final void allowInteger() {
        allowsInteger = true;
    }

    public final void allowString() {
        allowsString = true;
    }
    
    public void checkArgument(Token arg)
    throws ParseException {
        switch(arg.getType()) {
            case Token.INTEGER_TYPE:
                if(!allowsInteger)
                    throwInvalidArgument(arg);
                break;
                            
            // When identifiers are allowed, any identifier passes and keywords are ignored, so no
            // int value is set on the token.
            case Token.IDENTIFIER_TYPE:
                if(!allowsIdentifier) {
                    /* 
                     * It might be one of the keywords, so check 
                     * the keyword hashtable. 
                     */
                    Integer i = 
                        (Integer) keywords.get(arg.getText());
                    
                    if(i == null)
                        throwInvalidArgument(arg);
                    
                    // Reached only with a non-null match, because throwInvalidArgument always
                    // throws; writing the value into the token lets later code read the keyword's
                    // number instead of its text.
                    arg.setIntValue(i.intValue());
                }
                break;
                            
            case Token.STRING_TYPE:
                if(!allowsString)
                    throwInvalidArgument(arg);
                break;
        }
    }
        
    private final void throwInvalidArgument(Token arg)
    throws ParseException {
        StringBuffer buf = 
            new StringBuffer();
        
        buf.append("invalid argument, expected");
        
        if(allowsInteger) 
            buf.append(" integer");
        if(allowsString) 
            buf.append(" string");            
            
        if(allowsIdentifier) {
            if(allowsInteger || allowsString)
                buf.append(" or");
                
            buf.append(" identifier");            
        } else if(keywords.size() > 0) {
            if(allowsInteger || allowsString)
                buf.append(" or");
                        
            if(keywords.size() > 1)
                buf.append(" one of");
            
            Enumeration e = keywords.keys();
            while(e.hasMoreElements()) {
                String name = (String) e.nextElement();                                
                    
                buf.append(" '");
                buf.append(name);
                buf.append("'");                
            }
        }
                
        throw new ParseException(arg, buf.toString());
    }    
};
