/*
 * Matches characters in the inclusive range start to end, e.g. 'a' to 'c' accepts 'a', 'b' and
 * 'c'.
 */
package app.nntp.command;

class CharRangeMatcher extends CharMatcher
{
    private char start, end;

    CharRangeMatcher(char start, char end, boolean starred)
    {
        super(starred);

        this.start = start;
        this.end = end;
    }

    public boolean matches(char c)
    {
        return c >= start && c <= end;
    }
}
