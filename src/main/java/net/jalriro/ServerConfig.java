package net.jalriro;

import errors.ServerVersion;

public interface ServerConfig {

  int STATE_IDLE = 0;
  int STATE_STARTING = 1;
  int STATE_RUNNING = 2;
  int STATE_STOPPED = 3;

  void setSettings(ServerVersion settings) throws ServerException;

  /**
   * May return null; ServerAcceptor then leaves the read timeout unset.
   */
  ServerVersion getSettings();

  int getStatus() throws ServerException;

  boolean isReady();

  ServerPanel getGui();

  ConnectionHandler getHandler();

  void open() throws ServerException;

  void close() throws ServerException;

}
