/*
 * Adapts a java.net.Socket to the Connection interface; every stream, address, port and option
 * call is delegated directly to the socket, and the context and config given at construction are
 * returned unchanged.
 */
package net.jalriro;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection implements Connection {

  private ServerContext context;
  private ServerConfig config;
  private Socket socket;

  public SocketConnection(ServerContext context, ServerConfig config, 
    Socket socket) {
    this.context = context;
    this.config = config;
    this.socket = socket;
  }

  /**
   * Closing the socket also closes its input and output streams.
   */
  public void close() throws IOException {
    socket.close();
  }

  /**
   * This is the peer's address; it is null if the socket is not connected.
   */
  public InetAddress getRemoteAddress() {
    return socket.getInetAddress();
  }

  public InputStream getInputStream() throws IOException {
    return socket.getInputStream();
  }

  public InetAddress getLocalAddress() {
    return socket.getLocalAddress();
  }

  public int getLocalPort() {
    return socket.getLocalPort();
  }

  public OutputStream getOutputStream() throws IOException {
    return socket.getOutputStream();
  }

  /**
   * Socket.getPort gives the peer's port, not the local one.
   */
  public int getRemotePort() {
    return socket.getPort();
  }

  public ServerContext getContext() {
    return context;
  }

  public ServerConfig getConfig() {
    return config;
  }

  /**
   * Returns -1 when SO_LINGER is disabled.
   */
  public int getSoLinger() throws SocketException {
    return socket.getSoLinger();
  }

  /**
   * Zero means reads block with no time limit.
   */
  public int getSoTimeout() throws SocketException {
    return socket.getSoTimeout();
  }

  public boolean getTcpNoDelay() throws SocketException {
    return socket.getTcpNoDelay();
  }

  public void setSoLinger(boolean on, int linger) throws SocketException {
    socket.setSoLinger(on, linger);
  }

  /**
   * A positive timeout makes reads on the input stream throw SocketTimeoutException after that
   * many milliseconds; zero turns the limit off.
   */
  public void setSoTimeout(int timeout) throws SocketException {
    socket.setSoTimeout(timeout);
  }

  public void setTcpNoDelay(boolean on) throws SocketException {
    socket.setTcpNoDelay(on);
  }

}
