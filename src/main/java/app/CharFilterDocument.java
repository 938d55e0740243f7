package app;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Rejects a whole insertion if any character is neither a letter, a digit nor in allowedChars. A
 * partial insert never happens.
 */
class CharFilterDocument extends DefaultStyledDocument
{
    private char [] allowedChars;
    
    //just a few common sets of chars here
    public static char[] DOT_DASH_CHARS = {'.', '-'}; 
    public static char[] UNDERSCORE_DASH_CHARS = {'_', '-'}; 
    public static char[] DOT_DASH_CHARS_ALT = {'.', '-'}; 

    
    public CharFilterDocument (char allowed[])
    {
        allowedChars = allowed;
    }

    /**
     * Inserts the text only if every character is a letter, a digit
     * or one of the allowed characters; otherwise nothing is inserted.
     */
    public void insertString(int offset, String str, AttributeSet a)
    throws BadLocationException
    {
        char [] charary = str.toCharArray();  //only ask for this array once
        
        // An empty string passes this loop and goes to the superclass.
        for (int c=0; c < charary.length; c++) 
        {
            //if chars are in the allowed list then OK
            if (!(Character.isLetterOrDigit(charary[c]) || isAllowedChar(charary[c])))
                    return;
        }
                
        //fall thru means OK
        super.insertString(offset, str, a);
    }
    
    private boolean isAllowedChar(char c)
    {
        // allowedChars must not be null once a non-alphanumeric character is checked. The array
        // reference is held as given, so caller edits change the filter.
        for (int x = 0; x < allowedChars.length; x++)
        {
            if (allowedChars[x] == c)
                return true;
        }
        
        return false;
    }
    
    /**
     * Applies to later insertions only; text already present is not rechecked.
     */
    public void setAllowedChars(char [] chars)
    {
        allowedChars = chars;
    }
}
