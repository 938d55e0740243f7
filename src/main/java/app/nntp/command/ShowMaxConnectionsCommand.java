package app.nntp.command;

/**
 * Shows the <code>max_connections</code> setting, 50 when it is not set.
 */
public class ShowMaxConnectionsCommand extends SettingCommand
{
    public ShowMaxConnectionsCommand()
    {
        super("max_connections", 50);
    }
}
