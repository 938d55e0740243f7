package app.nntp.command;

import java.util.Vector;

/**
 * One pattern position. GlobMatcher sets starred for an atom that follows '*', so the atom may
 * first skip any run of characters.
 */
public abstract class CharMatcher
{
    /**
     * Appended to every prepared buffer, both pattern and text. This lets the end of the text be
     * matched like an ordinary character.
     */
    public static final char SENTINEL =
        '|';

    private boolean starred;

    protected CharMatcher(boolean starred)
    {
        this.starred = starred;        
    }


    public static CharMatcher create(char start, char end, boolean starred)
    {
        return new CharRangeMatcher(start, end, starred);
    }

    public static CharMatcher create(char c, boolean starred)
    {
        return new CharEqualsMatcher(c, starred);
    }

    public static CharMatcher create(boolean starred)
    {
        return new NotSentinelMatcher(starred);
    }

    public static CharMatcher create(boolean excluding, Vector matchers, boolean starred)
    {
        return new CharSetMatcher(excluding, matchers, starred);
    }


    public boolean isStarred()
    {
        return starred;
    }

    public abstract boolean matches(char c);
}
