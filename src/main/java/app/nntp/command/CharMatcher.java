package app.nntp.command;

import java.util.Vector;

/**
 * One pattern position. GlobMatcher sets negated for an atom that follows '*', so the atom may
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

    private boolean negated;

    protected CharMatcher(boolean negated)
    {
        this.negated = negated;        
    }


    public static CharMatcher create(char start, char end, boolean negated)
    {
        return new CharRangeMatcher(start, end, negated);
    }

    public static CharMatcher create(char c, boolean negated)
    {
        return new CharEqualsMatcher(c, negated);
    }

    public static CharMatcher create(boolean negated)
    {
        return new NotSentinelMatcher(negated);
    }

    public static CharMatcher create(boolean positive, Vector matchers, boolean negated)
    {
        return new CharSetMatcher(positive, matchers, negated);
    }


    public boolean isNegated()
    {
        return negated;
    }

    public abstract boolean matches(char c);
}
