package app.nntp.command;

/**
 * The <code>max_message_days</code> command is responsible for setting
 * the maximum number of days of a message, from 0 up.
 */
public class MessageDaysOption extends IntegerSettingCommand {
  /**
   * Zero is accepted. An upper bound of Integer.MAX_VALUE leaves no ceiling below the int range.
   */
  private static final int MIN_DAYS = 0;
  private static final int MAX_DAYS = Integer.MAX_VALUE;

  public MessageDaysOption() {
    super(MIN_DAYS, MAX_DAYS, "max_message_days", "max message days changed");
  }
}
