package net.jalriro;

import java.io.IOException;

/**
 * Handles a single accepted connection.
 */

public interface ConnectionHandler {

  /**
   * Exceptions thrown here reach ServerListener.onHandlerError through the acceptor or
   * ConnectionTask.
   */
  void handle(Connection connection) throws IOException, ServerException;

}
