/*
 * Compiles a glob pattern of literals, '*', '?', backslash escapes and bracket classes into
 * CharMatchers, then tests strings against them. setPattern and matches each copy their text into
 * the shared chars buffer with CharMatcher.SENTINEL appended, so the pattern's last matcher meets
 * the text's terminator, and they clear the buffer afterwards. Both methods are synchronized
 * because they share that buffer. matchFrom walks matchers and characters in step and hands any
 * starred matcher to matchStar, which backtracks over later text positions.
 */
package app.nntp.command;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class GlobMatcher
{
    private String pattern;
    private CharMatcher[] matchers;
    /**
     * Work buffer holding either the pattern or the text plus a trailing sentinel; it is non-null
     * only while setPattern or matches runs.
     */
    private char[] chars;

    private final static boolean TRACE =
        false;

    public GlobMatcher(String pattern)
    {
        setPattern(pattern);
    }

    /**
     * Appends the matcher for the atom at i and returns the index after it. '*' recurses so the
     * next atom is created as starred.
     */
    private int parseAtom(int i, Vector v, boolean starred)
    {
        switch (chars[i])
        {
            case '[' :
            {
                return parseClass(i + 1, v, starred);
            }
            // An escape turns the next character into a literal and consumes both characters, so a
            // backslash before '*' matches a single '*'.
            case '\\' :
            {
                CharMatcher m =
                    CharMatcher.create(chars[i + 1], starred);

                v.addElement(m);
                return i + 2;
            }
            case '*' :
            {
                return parseAtom(i + 1, v, true);
            }
            case '?' :
            {
                CharMatcher m =
                    CharMatcher.create(starred);

                v.addElement(m);
                return i + 1;
            }
            default :
            {
                CharMatcher m =
                    CharMatcher.create(chars[i], starred);

                v.addElement(m);
                return i + 1;
            }
        }
    }

    /**
     * The pattern is parsed with the sentinel appended, so the sentinel becomes the final matcher.
     * For example, "a*" yields 'a', then a starred '|' that absorbs the rest of the text.
     */
    public synchronized void setPattern(String pattern)
    {
        this.pattern = pattern;

        prepare(pattern);

        Vector temp =
            new Vector();

        int j = 0;

        // Each parseAtom call returns the index after its atom, so the loop stops once the
        // trailing sentinel has been consumed.
        while (j < chars.length)
        {
            j = parseAtom(j, temp, false);
        }

        this.matchers =
            new CharMatcher[temp.size()];

        temp.copyInto(matchers);

        this.chars = null;
    }

    /**
     * Builds one set matcher from a class body that starts at i, just after '[', and returns the
     * index after the closing ']'. The class must close before the sentinel; otherwise the
     * lookahead below reads past the buffer and throws ArrayIndexOutOfBoundsException.
     */
    private int parseClass(int i, Vector v, boolean starred)
    {
        boolean excluding = false;
        Vector temp = new Vector();

        if (chars[i] == '^')
        {
            excluding = true;
            i++;
        }

        // A ']' or '-' placed right after '[' or '^' is a literal member, so "[]x]" matches ']' or
        // 'x'.
        if (chars[i] == ']')
        {
            temp.addElement(CharMatcher.create(']', false));
            i++;
        }

        if (chars[i] == '-')
        {
            temp.addElement(CharMatcher.create('-', false));
            i++;
        }

        while (chars[i] != ']')
        {
            // A '-' forms a range only when a non-']' character follows it: "[a-c]" gives the
            // range a to c, while "[a-]" gives the literals 'a' and '-'.
            if (chars[i + 1] != '-' ||
                chars[i + 2] == ']')
            {
                temp.addElement(CharMatcher.create(chars[i], false));
                i++;
            }
            else
            {
                temp.addElement(CharMatcher.create(chars[i], chars[i + 2], false));
                i += 3;
            }
        }

        // Members are built unstarred; only the whole set carries the star from any '*' before the
        // class.
        CharMatcher m =
            CharMatcher.create(excluding, temp, starred);

        v.addElement(m);
        return i + 1;
    }

    public String getPattern()
    {
        return pattern;
    }

    /**
     * Prints each line of standard input that the argument pattern matches; any exception is
     * printed and ends the loop.
     */
    public static void main(String[] args)
    {
        if (args.length != 1)
        {
            System.err.println("usage: <class> expression");
            System.exit(1);
        }

        try
        {
            GlobMatcher matcher =
                new GlobMatcher(args[0]);

            BufferedReader in =
                new BufferedReader(
                    new InputStreamReader(System.in));

            String line =
                in.readLine();

            while (line != null)
            {
                if (matcher.matches(line))
                    System.out.println(line);

                line = in.readLine();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean matchOne(int i, int j)
    {
        return matchers[i].matches(chars[j]);
    }

    private boolean matchFrom(int i, int j)
    {
        while (i != matchers.length && j != chars.length)
        {
            // A starred matcher takes over the rest of the match and tries every later position.
            if (matchers[i].isStarred())
                return matchStar(i, j);

            if (!matchOne(i, j))
                return false;

            i++;
            j++;
        }

        // The loop exits as soon as either side runs out, so this accepts only when every matcher
        // has consumed every character.
        if (i >= matchers.length && j >= chars.length)
        {
            return true;
        }

        return false;
    }

    /**
     * Tries each position from j onward where the starred matcher accepts, then matches the rest
     * of the pattern after it; the characters passed over form the run that '*' absorbs. For
     * "*.txt" on "a.txt", the starred '.' rejects 'a' and accepts '.', and matchFrom then matches
     * "txt" and both sentinels.
     */
    private boolean matchStar(int i, int j)
    {
        CharMatcher m =
            matchers[i];

        while (j < chars.length)
        {
            if (m.matches(chars[j]))
            {
                if (matchFrom(i + 1, j + 1))
                    return true;
            }

            j++;
        }

        return false;
    }

    // copies the text into the work buffer and terminates it with the sentinel
    private void prepare(String str)
    {
        this.chars = new char[str.length() + 1];
        str.getChars(0, str.length(), chars, 0);
        chars[chars.length - 1] = CharMatcher.SENTINEL;
    }

    private void debug(String message, int i, int j)
    {
        System.out.println(message);
        System.out.print("match_index : ");
        System.out.print(i);
        System.out.print(" of ");
        System.out.println(matchers.length);
        System.out.print("char_index : ");
        System.out.print(j);
        System.out.print(" of ");
        System.out.println(chars.length);               
    }

    /**
     * A null name throws NullPointerException in prepare; the finally block clears the buffer on
     * every exit, including that one.
     */
    public synchronized boolean matches(String name)
    {
        try
        {
            prepare(name);

            return matchFrom(0, 0);
        }
        finally
        {
            chars = null;
        }
    }
}
