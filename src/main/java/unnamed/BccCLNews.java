/*
 * Entry point that forwards all arguments unchanged to the command launcher.
 */
package unnamed;

import app.launcher.CommandLauncher;

public class BccCLNews {

  public static void main(String[] args) {
    CommandLauncher.main(args);
  }

}
