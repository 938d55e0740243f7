package app.nntp.command;

/**
 * The <code>max_message_size</code> command is responsible for setting
 * the maximum size of a message, between 1 and 12288.
 */
public class MessageSizeOption extends IntegerSettingCommand {
  /**
   * Accepted range is 1 to 0x3000, that is 12288, inclusive.
   */
  private static final int MIN_SIZE = 0x1;
  private static final int MAX_SIZE = 0x3000; // 12KB

  public MessageSizeOption() {
    super(MIN_SIZE, MAX_SIZE, "max_message_size", "max message size changed");
  }
}
