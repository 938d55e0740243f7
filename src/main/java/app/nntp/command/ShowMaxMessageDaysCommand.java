/*
 * Reports max_message_days, replying 0 when the setting is absent.
 */
package app.nntp.command;

public class ShowMaxMessageDaysCommand extends SettingCommand
{
    public ShowMaxMessageDaysCommand()
    {
        super("max_message_days", 0);
    }
}
