package net.jalriro;

import errors.ServerIdentity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The running server: its identity and its acceptors. shutdown stops
 * accepting and ends the server.
 */
public class ServerContext {
  private ServerIdentity identity;
  private Vector acceptors = new Vector();
  private boolean running = true;

  public ServerContext(ServerIdentity identity) {
    this.identity = identity;
  }

  public ServerIdentity getIdentity() {
    return identity;
  }

  public synchronized void addAcceptor(ServerAcceptor acceptor) {
    acceptors.addElement(acceptor);
  }

  /**
   * Stops every acceptor, connecting to it once so that a blocked accept
   * returns and sees the stop, and wakes waitForShutdown.
   */
  public synchronized void shutdown() throws ServerException {
    for (Enumeration e = acceptors.elements(); e.hasMoreElements(); ) {
      ServerAcceptor acceptor = (ServerAcceptor) e.nextElement();
      acceptor.shutdown();
      ServerSocket socket = acceptor.getServerSocket();
      InetAddress address = socket.getInetAddress();
      try {
        new Socket(address.isAnyLocalAddress() ? InetAddress.getLoopbackAddress() : address,
          socket.getLocalPort()).close();
      } catch (IOException err) {
      }
    }
    running = false;
    notifyAll();
  }

  /**
   * Returns once the server has been shut down.
   */
  public synchronized void waitForShutdown() throws InterruptedException {
    while (running) {
      wait();
    }
  }
}
