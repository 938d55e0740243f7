package app.parse;

import java.io.IOException;

/**
 * A LanguageValidator checks a parsed file against a language, which is
 * itself written in the parser's syntax:
 * <pre>
 * begin language NAME;
 *   begin block NAME; ... end;       a block whose contents are checked
 *   begin statement NAME; ... end;   a statement
 *   block NAME;                      a block whose contents are not checked
 *   args MIN MAX TYPE ...;           TYPE is string, int, table or id KEYWORD
 *   table id KEYWORD id KEYWORD ...; the keywords of table, valued 0, 1, ...
 * end;
 * </pre>
 * A keyword argument gets its value as the token's int value.
 *
 */
public class LanguageValidator {

    private String name;

    private Command language;

    public LanguageValidator(String languageText)
    throws ParseException, IOException
    {
        Statement definition = (new Parser()).parseString(languageText);

        name = definition.getArgument(0).getText();
        language = buildCommand(definition, true);
    }

    /**
     * The top-level statement must be the language's block and follow its rules.
     */
    public void validate(Statement statement)
    throws ParseException
    {
        if(!statement.getName().getText().equals(name)) {
            throw new ParseException(statement.getName(),
                "invalid statement, expected '" + name + "'");
        }

        language.validate(statement);
    }

    private Command buildCommand(Statement definition, boolean block)
    throws ParseException
    {
        Command command = 
            new Command(definition.getArgument(0).getText(), block);

        ArgumentSpec table = new ArgumentSpec();

        for(int i = 0; i < definition.getStatementCount(); ++i) {
            Statement rule = definition.getStatement(i);
            String word = rule.getName().getText();

            if(rule.isBlock() && word.equals("block")) {
                command.addSubcommand(buildCommand(rule, true));
            } else if(rule.isBlock() && word.equals("statement")) {
                command.addSubcommand(buildCommand(rule, false));
            } else if(word.equals("block")) {
                command.addSubcommand(
                    new BlockCommand(rule.getArgument(0).getText()));
            } else if(word.equals("args")) {
                command.setArgumentRange(rule.getArgument(0).getIntValue(),
                    rule.getArgument(1).getIntValue());

                for(int j = 2; j < rule.getArgumentCount(); ++j) {
                    Token type = rule.getArgument(j);
                    ArgumentSpec spec = new ArgumentSpec();

                    if(type.getText().equals("string")) {
                        spec.allowString();
                    } else if(type.getText().equals("int")) {
                        spec.allowInteger();
                    } else if(type.getText().equals("table")) {
                        spec = table;
                    } else if(type.getText().equals("id") &&
                        j + 1 < rule.getArgumentCount()) {
                        spec.addKeyword(rule.getArgument(++j), 0);
                    } else {
                        throw new ParseException(type, "unknown argument type");
                    }

                    command.addArgumentSpec(spec);
                }
            } else if(word.equals("table")) {
                for(int j = 0; j + 1 < rule.getArgumentCount(); j += 2)
                    table.addKeyword(rule.getArgument(j + 1), j / 2);
            } else {
                throw new ParseException(rule.getName(), "unknown language statement");
            }
        }

        return command;
    }
};
