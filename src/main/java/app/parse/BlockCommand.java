package app.parse;

/**
 * Validation is skipped entirely here, including the block flag, argument count and substatements.
 */
class BlockCommand extends Command {
    BlockCommand(String name) {
        super(name, true);
    }
    
    /* Accepts any block content without checking it. */
    public void validate(Statement node) 
	throws ParseException
	{
    }	
};
