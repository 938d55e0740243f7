package app.nntp.command;

import java.util.Vector;

class CharSetMatcher extends CharMatcher
{
    private CharMatcher[] matchers;

    private boolean including;

    CharSetMatcher(boolean excluding, Vector matchers, boolean starred)
    {
        super(starred);

        this.matchers = new CharMatcher[matchers.size()];

        matchers.copyInto(this.matchers);

        // Without '^', excluding is false, so a member match returns true. With '^', a member match
        // returns false.
        this.including = !excluding;
    }

    public boolean matches(char c)
    {
        for (int i = 0; i < matchers.length; i++)
        {
            if (matchers[i].matches(c))
                return including;
        }

        return (!including);
    }
}
