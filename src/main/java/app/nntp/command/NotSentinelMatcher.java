package app.nntp.command;

class NotSentinelMatcher extends CharMatcher
{
    private char c;

    NotSentinelMatcher(boolean starred)
    {
        super(starred);
    }

    public boolean matches(char c)
    {
        // Lets '?' match any character except the end-of-text sentinel.
        return c != SENTINEL;
    }
}
