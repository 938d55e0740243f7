/*
 * Acceptor that handles each connection on the accepting thread itself, so no further connection
 * is accepted until the handler returns.
 */
package net.jalriro;

import java.io.IOException;
import java.net.ServerSocket;

public class SimpleAcceptor extends ServerAcceptor {

  public SimpleAcceptor(ServerContext context, ServerSocket socket,
    ServerConfig config, ServerListener listener) {

    super(context, socket, config, listener);
  }

  protected void dispatch(Connection connection, ConnectionHandler handler)
    throws IOException, ServerException {

    handler.handle(connection);
  }

}
