/*
 * Checked server failure; the wrapping constructor keeps only the cause's message, not the cause.
 */
package net.jalriro;

public class ServerException extends Exception {

  public ServerException() {
    super();
  }

  public ServerException(Exception err) {
    super(err.getMessage());
  }

  public ServerException(String msg) {
    super(msg);
  }

}
