package app.nntp.command;

/**
 * Holds the server's address together with its preferred (low) and alternate (high) ports.
 */
public class ServerAddress {
  private String text;
  private int low;
  private int high;
  
  public ServerAddress(String text, int low, int high) {
    this.text = text;
    this.low = low;
    this.high = high;
  }
  
  public String getText() {
    return text;
  }
  
  public int getHigh() {
    return high;
  }
  
  public int getLow() {
    return low;
  }
  
  /**
   * Expects text to be non-null; an empty string counts as having no text.
   */
  public boolean hasText() {
    return text.length() > 0;
  }
}
