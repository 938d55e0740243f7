/*
 * Writes indented text to a PrintWriter, tracking nesting depth and whether output sits at a line
 * start. Only the first write on a line gets the prefix plus one indent unit per level.
 */
package app.parse;

import java.io.PrintWriter;

/**
 * An instance of this is used for printing output formatted for easy reading.
 * 
 *
 */
public class PrettyPrinter {
    
    private boolean atLineStart;
    
    private String indentUnit;
    
    private String prefix;
    
    private int depth;
    
    private PrintWriter out;
    
    public PrettyPrinter(PrintWriter out) {
        this(out, "", "    ");
    }
    
    
    public PrettyPrinter(PrintWriter out, String prefix, String indentUnit) {
        this.out = out;
        atLineStart = true;
        depth = 0;
        this.prefix = prefix;
        this.indentUnit = indentUnit;
    }

    /**
     * Like the other write helpers before beginBlock, this prints a separating space and never
     * indents, so it is meant to follow text already on the line.
     */
    public void writeToken(String token) {
        out.print(" ");
        out.print(token);
    }    

    public void writeWord(String text) {
        out.print(" ");
        out.print(text);
    }    

    public void writeNumber(int number) {
        out.print(" ");
        out.print(number);
    }    
    
    public void writeQuoted(String text) {
        out.print(" \"");
        out.print(text);
        out.print("\"");
    }    
    
    public void beginBlock() {
        writeIndent();

        out.print("begin ");  
        
        // Depth rises after the indent is written, so "begin" sits at the outer level and the
        // block body one unit deeper.
        ++depth;  
        atLineStart = false;
    }
   
    public void write(String text) {
        if(atLineStart)
            writeIndent();

        out.print(text);  
        atLineStart = false;        
    }
    
    public void endBlock() {
        // Decrementing before indenting puts "end;" in line with its "begin"; output is flushed
        // only once the outermost block closes.
        --depth;
        
        writeIndent();
        out.println("end;");        
        atLineStart = true;
        
        if(depth == 0)
            out.flush();
    }
    
    public void endStatement() {
        out.println(";");        
        atLineStart = true;
    }

    private void writeIndent() {
        out.print(prefix);
        
        for(int i = 0; i < depth; ++i)
            out.print(indentUnit);
    }
};
