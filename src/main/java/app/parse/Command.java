/*
 * Describes the shape a parsed Statement must have: whether it is a block, how many arguments it
 * takes, an ArgumentSpec per argument position and, for blocks, the Commands allowed as nested
 * statements keyed by name. validate walks a Statement tree against this description. It checks
 * each argument through its spec, recurses into each nested statement with the matching
 * subcommand, and throws a ParseException at the first mismatch.
 */
package app.parse;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Command describes the expected syntax of a statement or block and
 * validates parsed statements against it.
 * 
 *
 */
class Command {
    
	private String name;
	
	private boolean block;
	
	private int minArgs;
	
	private int maxArgs;
	
    private Vector argSpecs;
    
	/**
	 * Created only for block commands, so addSubcommand must not be called on a non-block command.
	 * A later subcommand with the same name replaces the earlier one.
	 */
	private Hashtable subcommands;
	
	Command(String name, boolean block) {
	
		this.name = name;
        this.block = block;
	
        // With both limits at zero, a command accepts no arguments until setArgumentRange is
        // called.
        minArgs = 0;
        maxArgs = 0;		
        argSpecs = new Vector();
        		
		if(block)
			subcommands = new Hashtable();
	}
	
    public void addArgumentSpec(ArgumentSpec spec) {
        argSpecs.addElement(spec);
    }
        
	public void addSubcommand(Command subcommand) {
		subcommands.put(subcommand.name, subcommand);
	}
	
	
    public void validate(Statement statement)
    throws ParseException {
    	
        if(statement.isBlock() != block) {
            if(block)
                throw new ParseException(statement.getName(), "block expected");
            else
                throw new ParseException(statement.getName(), "statement expected");	
        }            
    	    	
        if(statement.getArgumentCount() < minArgs) {

            throw new ParseException(statement.getName(),
                "expected at least " +
                minArgs + 
                " arguments but found " + 
                statement.getArgumentCount());
        }

        
        if(statement.getArgumentCount() > maxArgs) {

            throw new ParseException(statement.getName(),
                "expected at most " +
                maxArgs + 
                " arguments but found " + 
                statement.getArgumentCount());
        }

        int i;
        
        // Required arguments use the spec at their own position, and every later argument uses the
        // spec at index minArgs. Example: range 1..3 with specs A and B checks argument 0 with A
        // and arguments 1 and 2 with B. So argSpecs needs minArgs + 1 entries whenever maxArgs
        // exceeds minArgs.
        for(i = 0; i < minArgs; ++i) {
            ((ArgumentSpec) argSpecs.elementAt(i)).
                checkArgument(statement.getArgument(i));        	
        }

        /* Optional arguments all share the spec that follows the required ones */
        for(; i < statement.getArgumentCount(); ++i) {
            ((ArgumentSpec) argSpecs.elementAt(minArgs)).
                checkArgument(statement.getArgument(i));        	
        }
                
        
        if(block) {
            for(int index = 0; index < statement.getStatementCount(); ++index) {
                Statement substatement = 
                	statement.getStatement(index);                    

	            Command subcommand = 
                	(Command) subcommands.get(substatement.getName().getText());

                // Nested statement names are looked up by their text, so an unknown name stops
                // validation with a list of the accepted names.
                if(subcommand == null)
                    throwUnexpectedStatement(substatement.getName());
                else
                    subcommand.validate(statement.getStatement(index));
            }        
        }
    }
    
    public void setArgumentRange(int min, int max) {
        minArgs = min;
        maxArgs = max;
    }
    
	private void throwUnexpectedStatement(Token statement)
	throws ParseException
	{
        StringBuffer buf = 
			new StringBuffer();
		
		buf.append("invalid statement, expected");
        
        if(subcommands.size() > 1)
            buf.append(" one of");
		
		Enumeration e = subcommands.keys();
		while(e.hasMoreElements()) {
			String name = (String) e.nextElement();
			
			Command command = 
				(Command) subcommands.get(name);
							
			buf.append(" '");
			buf.append(command.name);	
			buf.append("'");		
		}

		throw new ParseException(statement, buf.toString());
	}			
	
	
};
