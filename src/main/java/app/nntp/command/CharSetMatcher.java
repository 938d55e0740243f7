package app.nntp.command;

import java.util.Vector;

class CharSetMatcher extends CharMatcher
{
    private CharMatcher[] matchers;

    private boolean inverted;

    CharSetMatcher(boolean positive, Vector matchers, boolean negated)
    {
        super(negated);

        this.matchers = new CharMatcher[matchers.size()];

        matchers.copyInto(this.matchers);

        // Without '^', positive is false, so a member match returns true. With '^', a member match
        // returns false.
        this.inverted = !positive;
    }

    public boolean matches(char c)
    {
        for (int i = 0; i < matchers.length; i++)
        {
            if (matchers[i].matches(c))
                return inverted;
        }

        return (!inverted);
    }
}
