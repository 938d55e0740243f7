package ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class SignedIntegerDocument extends DefaultStyledDocument {
    private boolean allowSign;
    
    public SignedIntegerDocument (boolean allowSign) {
        super ();
        this.allowSign = allowSign;
    }

    /**
     * Accepts or rejects the whole insertion: one bad character drops all of it. An empty string
     * passes the check.
     */
    public void insertString (int offset, String string,
                              AttributeSet as) throws BadLocationException {

        char [] chars = string.toCharArray ();
        
        // Ensure all characters are acceptable.
        for (int i = 0; i < chars.length; ++i) {
            if (! isAcceptable (i, chars)) {
                // Abort if they're not.
                return;
            }
        }

        // All of the characters in the insertion are acceptable;
        // add it to the document.
        super.insertString (offset, string, as);
    }

    /**
     * Judged within the inserted text only. A sign is allowed solely as its first character with a
     * digit right after it. So '-5' and '+12' pass, while a lone '-' or '5-' fails.
     */
    private boolean isAcceptable (int index, char [] c) {
        if (Character.isDigit (c [index])) {
            // Any digit is good.
            return true;
        }
        else if (allowSign && index == 0) {
            // Accept signs if we're allowed.
            switch (c [0]) {
            case '+':
            case '-':
                break;
            default:
                // The first character was not a sign.
                return false;
            }
            
            if (c.length < 2) {
                // A sign must be followed by a digit.
                return false;
            }
            return Character.isDigit (c [1]);
        }
        else {
            return false;
        }
    }
}
