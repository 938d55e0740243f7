/*
 * Wraps one connection with its handler so that it can run on any thread; handler failures go to
 * the listener instead of propagating.
 */
package net.jalriro;

public class ConnectionTask {

  private Connection connection;
  private ConnectionHandler handler;
  private ServerListener listener;

  ConnectionTask(ServerListener listener, Connection connection,
    ConnectionHandler handler) {
    this.listener = listener;
    this.connection = connection;
    this.handler = handler;
  }

  public void handleConnection() {
    try {
      handler.handle(connection);
    } catch (Exception e) {
      listener.onHandlerError(connection, handler, e);
    }
  }

}
