/*
 * Exercises the configuration parser and the language validator. Text is written to temporary
 * files and parsed either in-process or through Parser's main in a child JVM. The tests then
 * compare the printed output, the parsed argument values, or the start of each ParseException
 * message, which names the file path and the line. LANGUAGE is a grammar, written in the parser's
 * own syntax, that the validator checks parsed statements against.
 */
package app.parse;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.JavaProcess;

public class ParserTest {

    /**
     * Grammar shared by both validator tests. Each args line gives a minimum count, a maximum
     * count and the kind of each argument. Words listed with id, such as short or btree, are the
     * only ones accepted in that position, and after validation they read back as integers.
     */
    static final String LANGUAGE =
        "begin language schema;\n" +
        "  begin block database;\n" +
        "    args 1 1 string;\n" +
        "    begin statement field;\n" +
        "      args 2 3 string table int;\n" +
        "      table id string id ustring id short;\n" +
        "    end;\n" +
        "    begin block index;\n" +
        "      args 2 2 string id btree;\n" +
        "      block notes;\n" +
        "    end;\n" +
        "  end;\n" +
        "end;\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text to a new file in the temporary folder and returns its path.
     * TemporaryFolder.newFile fails if the name already exists, so each call needs a distinct
     * name.
     */
    private String file(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f.getPath();
    }

    @Test
    public void mainPrintsFirstStatementOfEachFile() throws Exception {
        // Only the first top-level statement of each file is printed. Comments are dropped, nested
        // lines are re-indented by four spaces and quoted arguments keep their quotes, so second;
        // in a.conf never appears.
        String a = file("a.conf", "# comment\nbegin top 1;\n  x \"two words\" y;\n  begin inner;\n  end;\nend;\nsecond;\n");
        String b = file("b.conf", "plain 3 word;\n");
        JavaProcess run = JavaProcess.run(tmp.getRoot(), "app.parse.Parser", a, b);
        assertEquals(0, run.exitCode);
        assertEquals("# File: " + a + "\nbegin top 1;\n    x \"two words\" y;\n    begin inner;\n    end;\nend;\n"
            + "# File: " + b + "\nplain 3 word;\n", run.output);

        // With no file names, main prints one line and exits with status 1.
        JavaProcess none = JavaProcess.run(tmp.getRoot(), "app.parse.Parser");
        assertEquals(1, none.exitCode);
        assertEquals("no filenames on command line\n", none.output);
    }

    @Test
    public void parseErrorsNameFileAndLine() throws Exception {
        String[][] cases = {
            {"open.conf", "begin top;\n  x 1;\n  y 2\n", "open.conf, 4: "},
            {"end.conf", "begin end;\nend;\n", "end.conf, 1: "},
            {"comma.conf", "x 1, 2;\n", "comma.conf, 1: "},
        };
        for (int i = 0; i < cases.length; i++) {
            String path = file(cases[i][0], cases[i][1]);
            try {
                new Parser().parseFile(path);
                fail(cases[i][0]);
            } catch (ParseException e) {
                // Only the prefix is matched, since the wording after the line number is not fixed
                // by these cases.
                assertTrue(e.getMessage(), e.getMessage().startsWith(new File(path).getParent() + File.separator + cases[i][2]));
            }
        }
        // Input holding only a comment yields null rather than a statement.
        assertNull(new Parser().parseString("# nothing\n"));
    }

    @Test
    public void validatorAcceptsAFileOfTheLanguage() throws Exception {
        Statement s = new Parser().parseFile(file("ok.schema",
            "begin schema;\n begin database \"t\";\n  field \"a\" short 4;\n  field \"b\" string;\n"
            + "  begin index \"i\" btree;\n   begin notes; anything 1 2 3; end;\n  end;\n end;\nend;\n"));
        new LanguageValidator(LANGUAGE).validate(s);
        // In the validated tree, short in the field statement reads as 2 and btree in the index
        // block reads as 0.
        Statement field = s.getStatement(0).getStatement(0);
        assertEquals(2, field.getArgument(1).getIntValue());
        assertEquals(0, s.getStatement(0).getStatement(1).getArgument(1).getIntValue());
    }

    @Test
    public void validatorRefusesWithFileAndLine() throws Exception {
        LanguageValidator v = new LanguageValidator(LANGUAGE);
        String[][] cases = {
            {"begin other;\nend;\n", "1: Error: invalid statement, expected 'schema'"},
            {"begin schema;\n field \"a\" short;\nend;\n", "2: Error: invalid statement, expected 'database'"},
            {"begin schema;\n begin database \"t\";\n  field \"a\" short 4 5;\n end;\nend;\n", "3: Error: expected at most 3 arguments"},
            {"begin schema;\n begin database \"t\";\n\n  field \"a\";\n end;\nend;\n", "4: Error: expected at least 2 arguments"},
            {"begin schema;\n begin database \"t\";\n  field \"a\" long;\n end;\nend;\n", "3: Error: invalid argument"},
            {"begin schema;\n begin database 7;\n end;\nend;\n", "2: Error: invalid argument, expected string (7)"},
            {"begin schema;\n begin database \"t\";\n  begin index \"i\" hash;\n  end;\n end;\nend;\n", "3: Error: invalid argument"},
            {"begin schema;\n database \"t\";\nend;\n", "2: Error: block expected"},
        };
        for (int i = 0; i < cases.length; i++) {
            String path = file("bad" + i + ".schema", cases[i][0]);
            try {
                v.validate(new Parser().parseFile(path));
                fail(cases[i][0]);
            } catch (ParseException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith(path + ", " + cases[i][1]));
            }
        }
        // typeName gives the readable name for a token type constant.
        assertEquals("integer", Token.typeName(Token.INTEGER_TYPE));
    }
}
