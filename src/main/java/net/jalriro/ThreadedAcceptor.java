/*
 * Acceptor that starts a fresh ConnectionThread for every accepted connection, so the accept loop
 * goes straight back to accepting; handler errors then reach the listener from that thread.
 */
package net.jalriro;

import java.io.IOException;
import java.net.ServerSocket;

public class ThreadedAcceptor extends ServerAcceptor {

  public ThreadedAcceptor(ServerContext context, ServerSocket socket,
    ServerConfig config, ServerListener listener) {
    super(context, socket, config, listener);
  }

  protected synchronized void dispatch(Connection connection,
    ConnectionHandler handler) throws IOException, ServerException {
    new ConnectionThread(getListener(), connection, handler).start();
  }

}
