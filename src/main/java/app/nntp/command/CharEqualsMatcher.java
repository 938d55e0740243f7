/*
 * Matches exactly one fixed character; the starred flag passes to CharMatcher unchanged.
 */
package app.nntp.command;

class CharEqualsMatcher extends CharMatcher
{
    private char c;

    CharEqualsMatcher(char c, boolean starred)
    {
        super(starred);

        this.c = c;
    }

    public boolean matches(char c)
    {
        return this.c == c;
    }
}
