/*
 * Checks how Request splits a byte stream into tokens: case folding of words, quoted arguments
 * with backslash escapes, comma-joined values, end-of-line tokens, push-back, the rest of a line,
 * end of stream and dot-terminated text. One more test checks that DateFormats writes the first
 * hour after midnight as 00.
 */
package mailstore;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

public class RequestTest {

    private static Request request(String text) {
        return new Request(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    public void readsWordsArgumentsValuesAndTheRestOfALine() throws Exception {
        // The input mixes CRLF and bare LF line ends and ends with a blank line, so both endings
        // and an empty line are covered.
        Request r = request("CREATE_ROLE \"two words\" \"a \\\"q\\\"\" role a, b ,c next\r\nGroup Mixed rest of  line \n\n");
        r.advance();
        assertEquals("create_role", r.readWord());
        assertEquals("two words", r.readArgument());
        assertEquals("a \"q\"", r.readArgument());
        r.advance();
        assertEquals(Request.WORD, r.getTokenType());
        assertEquals("role", r.readWord());
        // Spaces around commas are dropped: "a, b ,c" becomes "a,b,c".
        assertEquals("a,b,c", r.readValue());
        assertEquals("next", r.readArgument());
        r.advance();
        assertEquals(Request.END, r.getTokenType());
        // At an END token readArgument yields "" while readOptionalArgument yields null.
        assertEquals("", r.readArgument());
        assertNull(r.readOptionalArgument());

        r.advance();
        // readWord(false) keeps the case; after pushBack the same token is read again, now
        // lowercased.
        assertEquals("Group", r.readWord(false));
        r.pushBack();
        assertEquals("group", r.readWord());
        assertEquals("Mixed rest of  line", r.getRemainder());
        r.advance();
        // The blank line gives an empty word; after it the stream is exhausted, so the next
        // readWord throws EOFException.
        assertEquals("", r.readWord());
        r.advance();
        try {
            r.readWord();
            fail();
        } catch (EOFException e) {
        }
    }

    @Test
    public void datesWriteTheHourAfterMidnightAsZero() throws Exception {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Calendar months start at 0, so this is January 2; hour 0 must print as 00.
        cal.set(2026, 0, 2, 0, 30, 5);
        assertEquals("20260102003005", DateFormats.formatCompactDate(cal.getTime()));
        assertTrue(DateFormats.formatMailDate(cal.getTime()).contains(" 00:30:05 "));
    }

    @Test
    public void advanceDropsWhatALineLeftUnread() throws Exception {
        Request r = request("GROUP a extra\r\nQUIT\r\n");
        r.advance();
        assertEquals("group", r.readWord());
        r.advance();
        assertEquals("quit", r.readWord());
    }

    @Test
    public void readTextUnstuffsDotsUpToTheDotLine() throws Exception {
        Request r = request("Subject: x\r\n\r\n..dot\r\nbody\n.\r\nQUIT\r\n");
        // "..dot" loses one dot, the bare LF after body comes out as CRLF, the ending ".\r\n" is
        // left out, and reading stops there so QUIT is still next.
        assertEquals("Subject: x\r\n\r\n.dot\r\nbody\r\n", r.readText());
        r.advance();
        assertEquals("quit", r.readWord());
    }
}
