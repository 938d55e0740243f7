/*
 * Holds a parsed schema statement tree and builds record layouts and index definitions from it.
 * Each load, and the Statement constructor, checks the tree against the built-in SCHEMA_TEXT
 * grammar with LanguageValidator. openRecordSchema and readIndexDefinitions each find a database
 * block by name and read its field statements or its index blocks. After the no-argument
 * constructor, schema stays null until a load runs.
 */
package app.store2;

import app.parse.LanguageValidator;
import app.parse.Parser;
import app.parse.ParseException;
import app.parse.Statement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class SchemaLoader
    implements SchemaSource
{
    private Statement schema;

    // maps the position of a field type in the schema's type table to its record type code
    private static final int[] typeCodes = 
    {
        0,
        1,
        3,
        2,
        4,
        5,
    };

    /**
     * Grammar that the schema must follow: database blocks named by one string, each holding field
     * statements and index blocks. A field statement has a name, a type from the table and an
     * optional int size. An index block takes two arguments, and its nested field statements name
     * one field each.
     */
    private static final String SCHEMA_TEXT = 
        "begin language schema;\n" +
        "  begin block database;\n" +
        "    args 1 1 string;\n" +
        "    begin statement field;\n" +
        "      args 2 3 string table int;\n" +
        "      table id string\n" +
        "            id ustring\n" +
        "            id short\n" +
        "            id int\n" +
        "            id long\n" +
        "            id blob;\n" +
        "    end;\n" + 
        "    begin block index;\n" +
        "      args 2 2 string id btree;\n" +
        "      begin statement field;\n" +
        "        args 1 1 string;\n" +
        "      end;\n" +
        "    end;\n" +
        "  end;\n" +
        "end;\n";

    public SchemaLoader()
    {
    }

    public SchemaLoader(Statement statement)
        throws IOException, ParseException
    {
        this.schema = statement;

        (new LanguageValidator(SCHEMA_TEXT)).validate(schema);
    }

    public SchemaLoader(BufferedReader in)
        throws IOException, ParseException
    {
        load(in);
    }

    public SchemaLoader(String dir, String path)
        throws IOException, ParseException
    {
        load(dir, path);
    }

    /**
     * Returns the first top-level database block whose argument equals name, so a later duplicate
     * is never reached; no match throws StoreFailureException carrying the name.
     */
    private Statement findDatabaseBlock(String name) 
        throws ValidationException, IOException
    {
        int count = 
            schema.getStatementCount();

        for (int i = 0; i < count; i++)
        {
            Statement block =
                schema.getStatement(i);

            if (block.getName().getText().equals("database") &&
                block.getArgument(0).getText().equals(name))
            {
                return block;
            }
        }

        throw new StoreFailureException(name);
    }


    /**
     * Each index block gives one IndexDefinition named by its first argument, with field names
     * taken from its nested statements in order; all other statements are skipped.
     */
    public synchronized IndexDefinition[] readIndexDefinitions(String name, RecordSchema recordSchema) 
        throws ValidationException, IOException
    {
        Statement top =
            findDatabaseBlock(name);

        int count =
            top.getStatementCount();

        Vector indexes = new Vector(count);

        for (int i = 0; i < count; i++)
        {
            Statement stat = top.getStatement(i);

            if (!stat.getName().getText().equals("index"))
                continue;

            String desc =
                stat.getArgument(0).getText();

            String[] fields = 
                new String[stat.getStatementCount()];

            for (int j = 0; j < fields.length; j++)
            {
                fields[j] =
                    stat.getStatement(j).getArgument(0).getText();
            }

            indexes.addElement(new IndexDefinition(desc, recordSchema, fields));
        }

        return IndexDefinition.toArray(indexes);
    }

    public synchronized RecordSchema openRecordSchema(String name) 
        throws ValidationException, IOException
    {
        Statement top =
            findDatabaseBlock(name);

        int count =
            top.getStatementCount();

        Vector fields =
            new Vector(count);

        for (int i = 0; i < count; i++)
        {
            Statement stat = top.getStatement(i);

            if (!stat.getName().getText().equals("field"))
                continue;

            String desc =
                stat.getArgument(0).getText();

            // The type argument is a position in the field table, mapped through typeCodes:
            // "short" at position 2 gives 3, and "int" at position 3 gives 2.
            int type = 
                typeCodes[stat.getArgument(1).getIntValue()];

            // The size is -1 when the field statement has no third argument.
            int size =
                stat.getArgumentCount() > 2 ? 
                    stat.getArgument(2).getIntValue() :
                    -1;

            fields.addElement(new FieldSpec(desc, size, type));
        }

        return new RecordSchema(FieldSpec.toArray(fields));
    }

    public synchronized void load(BufferedReader in) 
        throws IOException, ParseException
    {
        // The tree is stored before validation, so if validate throws, the object keeps the
        // rejected tree.
        this.schema = (new Parser()).parse(in);

        (new LanguageValidator(SCHEMA_TEXT)).validate(schema);
    }

    public synchronized void load(String dir, String path)
        throws IOException, ParseException
    {
        File file = new File(dir, path);
        BufferedReader in =
            new BufferedReader(new FileReader(file));

        try
        {
            load(in);
        }
        finally
        {
            // Closed in finally, so the file is released even when parsing or validation fails.
            in.close();
        }
    }
}
