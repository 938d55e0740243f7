package app.nntp.command;

/**
 * The <code>max_message_size</code> setting with its default value.
 */
public class DefaultMessageSizeOption extends SettingCommand {
  
  public DefaultMessageSizeOption() {
    // Uses the same setting name as MessageSizeOption, with 32768 as default.
    super("max_message_size", 32768);
  }
}
