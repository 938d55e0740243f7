/*
 * Wraps an OutputStream in a PrintWriter and writes lines ending in CR LF, optionally numbered or
 * dot-stuffed, plus the lone-dot terminator line. Output is buffered, so callers call flush to
 * send it.
 */
package mailstore;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * LineWriter writes CRLF-terminated lines to a PrintWriter, with
 * methods for plain, numbered and dot-stuffed lines and for the
 * terminating "." line.
 */
public class LineWriter
{
    private PrintWriter out;

    private static char dot = '.';
    private static char[] crlf = {'\r', '\n'};
    private static char[] terminator = {'.', '\r', '\n'};

    private static final boolean debug = false;

    public LineWriter(OutputStream out)
    {
        // PrintWriter catches IOExceptions instead of throwing them, so the throws clauses below
        // never fire from out; it also encodes with the platform default charset.
        this.out = new PrintWriter(out);
    }

    public void close() throws IOException
    {
        out.close();
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    public void writeTerminator() throws IOException
    {
        out.print(terminator);
    }


    public void writeLine(String line) throws IOException
    {
        out.print(line);
        out.print(crlf);
    }


    public void writeLines(String[] lines) throws IOException
    {
        for (int i = 0; i < lines.length; i++) {
            out.print(lines[i]);
            out.print(crlf);
        }
    }
    

    public void writeNumberedLine(int number, String line) throws IOException
    {
        // Writes the number, a space and the line, e.g. 42 and "text" give "42 text" followed by
        // CR LF.
        out.print(number);
        out.print(' ');
        out.print(line);
        out.print(crlf);

    }


    public void writeDotStuffedLine(String line) throws IOException
    {
        if (line.length() == 0) {
            out.print(crlf);
        } else {
            // a leading dot is doubled so it is not taken for the terminator
            if (line.charAt(0) == dot) {
                // For example, ".x" goes out as "..x"; an empty line becomes a bare CR LF.
                out.print(dot);
            }
            out.print(line);
            out.print(crlf);
        }
    }


    public void writeDotStuffedLines(String[] lines) throws IOException
    {
        for (int i = 0; i < lines.length; i++) {
            writeDotStuffedLine(lines[i]);
        }
    }
}
