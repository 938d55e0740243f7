package app.parse;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;

/**
 * A Parser is a class use to parse files and build AST for them.
 * 
 *
 */
public class Parser {
	
    private String sourceName;
    
    /**
     * '#' comments run to the end of the line and line ends are ignored. Double quotes delimit
     * strings, case is preserved, and '_' joins words.
     */
    private StreamTokenizer createTokenizer(Reader r) {
        StreamTokenizer tokenizer = 
            new StreamTokenizer(r);
                    
        tokenizer.eolIsSignificant(false);
        tokenizer.commentChar('#');
        tokenizer.quoteChar('"'); 
        tokenizer.slashSlashComments(false);
        tokenizer.slashStarComments(false);
        tokenizer.lowerCaseMode(false);
        // Numbers arrive as doubles in nval, and parseArguments truncates them, so 3.7 becomes 3.
        tokenizer.parseNumbers();
        tokenizer.wordChars('_', '_');            
        
        return tokenizer;
    }
        
    
    /**
     * This is for testing purposes.
     * 
     * @param args the command line args 
     * 
     * @exception Exception the exception that can be
     * thrown during the parse.
     */
    public static void main(String[] args)
    throws Exception 
    {
        // With no file names, the program exits with status 1.
        if(args.length == 0) {
            System.out.println("no filenames on command line");            
            System.exit(1);                        
        }
        
        Parser parser = new Parser();
        
        PrintWriter out = 
            new PrintWriter(new OutputStreamWriter(System.out));
                        
        for(int i = 0; i < args.length; ++i) {
            out.println("# File: " + args[i]);
            // Only the first top-level statement of each file is parsed and printed; a file that holds
            // none prints nothing.
            Statement first = parser.parseFile(args[i]);
            if (first != null) {
                first.print(out, "", "    ");
            }
        }
        
        out.flush();
    }
        
    /**
     * The caller has already advanced the tokenizer. Anything other than a word is rejected with
     * its ttype code.
     */
    private Token readToken(StreamTokenizer tokenizer)
        throws ParseException
    {        
        if(tokenizer.ttype != StreamTokenizer.TT_WORD)
            unexpectedToken(tokenizer);
        
        return Token.newIdentifier(tokenizer.sval, 
            sourceName, tokenizer.lineno());    
    }
    
    
    /**
     * Parse a single top-level command 
     * 
     * @param r The Reader to read tokens from 
     * @return An AST for the top-level statement 
     */
     
    public synchronized Statement parse(BufferedReader r) 
    throws ParseException, IOException
    {   
        StreamTokenizer tokenizer = createTokenizer(r);
        
        if(tokenizer.nextToken() == StreamTokenizer.TT_EOF) {
            return null;
        }
                
        Token name = readToken(tokenizer);
        
        Statement command;
        
        // A leading "begin" makes the whole command a block.
        if(name.matches(Token.BEGIN))
            command = parseBlock(tokenizer);
        else
            command = parseStatement(name, false, tokenizer);

        return command;        
    }
    
    /**
     * Parse a file
     * 
     * @param fileName the name of the file to parse
     * @return An AST for the top-level statement, or null for an empty file
     */
     
    public synchronized Statement parseFile(String fileName) 
    throws ParseException, IOException
    {
        // sourceName is instance state used by error messages, which is why the parse entry points
        // are synchronized.
        sourceName = fileName;
        
        BufferedReader r = 
            new BufferedReader(new FileReader(fileName));
                
        try {            
            return parse(r);            
        } finally {
            r.close();
        }
    }
    
    private void parseArguments(Statement st, StreamTokenizer tokenizer) 
        throws ParseException, IOException
    {
        // Arguments are read up to ';'. End of input (ttype -1) reaches default and throws, so an
        // unterminated statement is an error.
        while(true) {
            switch(tokenizer.nextToken()) {
                
                case StreamTokenizer.TT_WORD:
                    st.addArgument(readToken(tokenizer));
                    break;
                    
                case StreamTokenizer.TT_NUMBER:
                    st.addArgument(Token.newInteger((int) tokenizer.nval, 
                        sourceName, tokenizer.lineno()));
                    break;
                    
                // For a quoted string the ttype is '"' itself, and sval holds the text without the
                // quotes.
                case '"':
                    st.addArgument(Token.newString(tokenizer.sval, 
                        sourceName, tokenizer.lineno()));
                    break;
                    
                case ';':                    
                    return;
                    
                default:
                    unexpectedToken(tokenizer); 
            }
        }        
    }
    
    
    /**
     * In "begin a 1; b "x"; end;", a becomes the block statement with argument 1 and b becomes its
     * substatement. Blocks may nest.
     */
    private Statement parseBlock(StreamTokenizer tokenizer) 
    throws ParseException, IOException
    {
        // Advances to the block name, which goes through parseStatement, so "begin end" is
        // rejected.
        tokenizer.nextToken();
        Statement block = 
            parseStatement(readToken(tokenizer), true, tokenizer);
        
        while(true) {
            tokenizer.nextToken();
                        
            Token name = readToken(tokenizer);
            
            if(name.matches(Token.BEGIN)) {
                /* Nested block */
                block.addStatement(parseBlock(tokenizer));
            } else if(name.matches(Token.END)) {
                /* Closing block */           
                if(tokenizer.nextToken() != ';') {
                    unexpectedToken(tokenizer);
                }                
                                        
                break;
            } else {                  
                /*
                 *  Otherwise, we don't know, so treat the token as 
                 * the start of a statement.
                 */                 
                block.addStatement(parseStatement(name, false, tokenizer));
            }
        }
        
        return block;
    }
    

    private Statement parseStatement(Token commandToken, 
        boolean block, StreamTokenizer tokenizer)
    throws ParseException, IOException
    {
        // The keywords cannot name a statement, because begin and end are the block delimiters.
        if(commandToken.matches(Token.BEGIN) ||
            commandToken.matches(Token.END)) {
            throw new ParseException(commandToken, "invalid statement name");            
        }
        Statement command = 
            new Statement(commandToken, block);        
                           

        /* Parse the arguments, if any */
        parseArguments(command, tokenizer);
                    
        return command;
    }
    
    /**
     * Parse the string.
     * 
     * @param string the text to parse
     * @return An AST for the top-level statement, or null for an empty string
     */
     
    public synchronized Statement parseString(String string) 
    throws ParseException, IOException
    {
        // Errors from string input are labelled with this name.
        sourceName = "<string>";
        BufferedReader r = 
            new BufferedReader(new StringReader(string));
                
        try {            
            return parse(r);            
        } finally {
            r.close();
        }
    }        
        
    private void unexpectedToken(StreamTokenizer tokenizer)
    throws ParseException {
        // For single characters, ttype is the character code, for example 44 for ','. Words give
        // -3 and numbers give -2.
        throw new ParseException(sourceName, tokenizer.lineno(), 
            "unexpected token type (" + tokenizer.ttype + ")");                
    }
};
