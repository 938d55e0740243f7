package app.nntp.command;

/**
 * The <code>max_message_size</code> setting with its default value.
 */
public class ShowMaxMessageSizeCommand extends SettingCommand {
  
  public ShowMaxMessageSizeCommand() {
    // Uses the same setting name as MessageSizeOption, with 32768 as default.
    super("max_message_size", 32768);
  }
}
