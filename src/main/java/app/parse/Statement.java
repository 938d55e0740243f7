package app.parse;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A Statement is a node of the AST that the Parser builds: a name, its
 * arguments and, for a block, the statements inside it.
 * 
 *
 */
public class Statement {

    private Token name;

    private boolean block;

    private Vector arguments;

    private Vector statements;

    public Statement(Token name, boolean block) {
        this.name = name;
        this.block = block;
        arguments = new Vector();
        statements = new Vector();
    }

    public void addArgument(Token argument) {
        arguments.addElement(argument);
    }

    public void addStatement(Statement statement) {
        statements.addElement(statement);
    }

    public void setStatement(int index, Statement statement) {
        statements.setElementAt(statement, index);
    }

    public final Token getName() {
        return name;
    }

    public final boolean isBlock() {
        return block;
    }

    public final int getArgumentCount() {
        return arguments.size();
    }

    public final Token getArgument(int index) {
        return (Token) arguments.elementAt(index);
    }

    public final int getStatementCount() {
        return statements.size();
    }

    public final Statement getStatement(int index) {
        return (Statement) statements.elementAt(index);
    }

    /**
     * Prints the statement in the syntax the Parser reads, blocks indented
     * one indent per level and every line started with prefix.
     */
    public void print(PrintWriter out, String prefix, String indent) {
        print(new PrettyPrinter(out, prefix, indent));
        out.flush();
    }

    private void print(PrettyPrinter printer) {
        if(block)
            printer.beginBlock();

        printer.write(name.getSourceText());

        for(int i = 0; i < getArgumentCount(); ++i)
            printer.writeToken(getArgument(i).getSourceText());

        printer.endStatement();

        if(block) {
            for(int i = 0; i < getStatementCount(); ++i)
                getStatement(i).print(printer);

            printer.endBlock();
        }
    }
};
