package app.nntp.command;

/**
 * Holds the text of a range together with its low and high values.
 */
public class ParsedRange {
  private String text;
  private int low;
  private int high;
  
  public ParsedRange(String text, int low, int high) {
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
