package net.jalriro;

import errors.ServerSettings;

public interface ServerConfig {

  int STATE_IDLE = 0;
  int STATE_STARTING = 1;
  int STATE_RUNNING = 2;
  int STATE_STOPPED = 3;

  void setSettings(ServerSettings settings) throws ServerException;

  /**
   * May return null; ServerAcceptor then leaves the read timeout unset.
   */
  ServerSettings getSettings();

  int getStatus() throws ServerException;

  boolean isReady();

  ServerPanel getGui();

  /**
   * The licence level, which limits the number of newsgroups: 1 evaluation, 2 unregistered,
   * 3 unlimited.
   */
  int getLicenseLevel();

  ConnectionHandler getHandler();

  void open() throws ServerException;

  void close() throws ServerException;

}
