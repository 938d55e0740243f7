/*
 * Callbacks for acceptor termination and for errors raised while handling connections.
 */
package net.jalriro;

public interface ServerListener {

  void onAcceptorExit(ServerAcceptor acceptor, Exception err);

  void onHandlerError(Connection connection, ConnectionHandler handler, 
    Exception err);
}
