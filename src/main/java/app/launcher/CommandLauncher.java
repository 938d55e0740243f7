/*
 * Picks the first argument as a command, passes the remaining arguments to the server starter for
 * "server" or to configuration for "configure", and prints any failure before exiting with status
 * 1, including an unknown command.
 */
package app.launcher;

import app.MainFrame;
import app.ServerConstants;

import app2.ServerStarter;

public class CommandLauncher {

  public static void main(String[] args) {
    try {
      // With no arguments this throws, and the catch below turns that into exit status 1.
      String command = args[0];
      args = dropFirstArg(args);
      if (command.equals("server")) {
        ServerStarter.start(ServerConstants.PRODUCT_FULL_NAME, args);

      } else if (command.equals("configure")) {
        MainFrame.configure(args);

      } else {
        throw new Exception("invalid command line argument: " + command);
      }

    } catch (Throwable e) {
      e.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Returns a copy without element 0, so {"server", "-x"} becomes {"-x"}.
   */
  private static String[] dropFirstArg(String[] args) {
    String[] parms = new String[args.length - 1];
    System.arraycopy(args, 1, parms, 0, parms.length);
    return parms;
  }

}
