/*
 * Abstracts a two-way byte channel with its endpoint addresses, its streams, its socket options,
 * and the server context and config it was accepted under, so handlers need not work with raw
 * sockets.
 */
package net.jalriro;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * General purpose bi-directional communication interface.
 */
public interface Connection {

  void close() throws IOException;

  InetAddress getRemoteAddress();

  InputStream getInputStream() throws IOException;

  InetAddress getLocalAddress();

  int getLocalPort();

  OutputStream getOutputStream() throws IOException;

  int getRemotePort();

  ServerContext getContext();

  ServerConfig getConfig();

  /**
   * The option accessors mirror java.net.Socket and can throw SocketException.
   */
  int getSoLinger() throws SocketException;

  int getSoTimeout() throws SocketException;

  boolean getTcpNoDelay() throws SocketException;

  void setSoLinger(boolean on, int linger) throws SocketException;

  void setSoTimeout(int timeout) throws SocketException;

  void setTcpNoDelay(boolean on) throws SocketException;

}
