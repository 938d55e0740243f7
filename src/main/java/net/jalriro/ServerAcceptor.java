package net.jalriro;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Abstract generic server listener and acceptor thread.
 */
public abstract class ServerAcceptor extends Thread {

  private ServerContext context;
  private ServerSocket serverSocket;
  private ServerConfig config;
  private ServerListener listener;
  private boolean stopped;

  /**
   * Creates a server acceptor.
   */
  public ServerAcceptor(ServerContext context, ServerSocket socket,
    ServerConfig config, ServerListener listener) {
    // Daemon, so a running acceptor does not keep the JVM alive.
    this.setDaemon(true);
    this.context = context;
    this.serverSocket = socket;
    this.config = config;
    this.listener = listener;
    this.stopped = false;
  }

  /**
   * Dispatch a connection to be handled.
   */
  protected abstract void dispatch(Connection connection,
    ConnectionHandler handler) throws IOException, ServerException;

  protected ServerListener getListener() {
    return listener;
  }

  /**
   * Returns actual server socket.
   */
  public ServerSocket getServerSocket() {
    return serverSocket;
  }

  /**
   * Accepts incoming connections and dispatches each of them until the
   * acceptor is stopped or an error ends the loop; the listener is told
   * about such an error before the server socket is closed.
   */
  public void run() {

    Exception error = null;
    ListenLoop: {
      while (true) {
        Connection connection;
        ConnectionHandler handler;
        try {
          // A stop only takes effect between accepts; a thread blocked in accept stays blocked
          // until a client connects or the socket closes.
          if (isStopped()) {
            // Leaves the labeled block, so a stop skips onAcceptorExit but still closes the
            // socket.
            break ListenLoop;
          }
          Socket incoming = serverSocket.accept();
          // Checked again after accept returns, so a connection accepted after shutdown() is not
          // dispatched; its socket is closed.
          if (isStopped()) {
            try {
              incoming.close();
            } catch (IOException e) {
            }
            break ListenLoop;
          }

          if (config.getSettings() != null) {
            int timeout = config.getSettings().getTimeout();
            // Zero or negative keeps the socket's own timeout; a failure to set it is ignored.
            if (timeout > 0) {
              try {
                incoming.setSoTimeout(timeout);
              } catch (IOException e) {
              }
            }
          }

          connection = new SocketConnection(context, config, incoming);
          handler = config.getHandler();
        } catch (Exception err) {
          // Failures while accepting or building the connection end the loop.
          error = err;
          break;
        }

        try {
          dispatch(connection, handler);

        } catch (Exception e) {
          // Dispatch failures are reported and accepting continues; only a listener that throws
          // ends the loop.
          try {
            e.printStackTrace();
            listener.onHandlerError(connection, handler, e);
          } catch (Exception err) {
            error = err;
            break;
          }
        }
      }

      listener.onAcceptorExit(this, error);
    }

    try {
      serverSocket.close();
    } catch (IOException e) {
    }

  }

  private synchronized boolean isStopped() {
    return stopped;
  }

  /**
   * Marks this acceptor as stopped; the accept loop ends when it next
   * checks the flag.
   */
  public synchronized void shutdown() throws ServerException {
    this.stopped = true;
  }

}
