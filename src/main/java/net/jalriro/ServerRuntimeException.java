/*
 * Unchecked server failure; wrapping another exception prints that exception's stack trace and
 * keeps only its message.
 */
package net.jalriro;

public class ServerRuntimeException extends RuntimeException {

  public ServerRuntimeException() {
    super();
  }

  public ServerRuntimeException(Exception err) {
    super(err.getMessage());
    err.printStackTrace();
  }

  public ServerRuntimeException(String msg) {
    super(msg);
  }

}
