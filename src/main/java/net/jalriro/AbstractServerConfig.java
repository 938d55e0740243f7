/*
 * Base ServerConfig that stores the settings object and supplies inert defaults: status is always
 * stopped, it is never ready, there is no GUI, and open and close do nothing; subclasses must
 * supply the connection handler and the licence level.
 */
package net.jalriro;

import errors.ServerSettings;

/**
 * Contains data relevant to a set of connections.
 *
 */
public abstract class AbstractServerConfig implements ServerConfig {

  private ServerSettings settings;

	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTING = 1;
  public static final int STATE_RUNNING = 2;
  public static final int STATE_STOPPED = 3;

  /**
   * Only stores the reference; nothing here throws despite the declaration.
   */
  public void setSettings(ServerSettings settings) throws ServerException {
    this.settings = settings;
  }

  public ServerSettings getSettings() {
    return settings;
  }

  public int getStatus() throws ServerException {
    return STATE_STOPPED;
  }

  public boolean isReady() {
    return false;
  }

  public ServerPanel getGui() {
    return null;
  }

  public abstract ConnectionHandler getHandler();

  public void open() throws ServerException {
  }

  public void close() throws ServerException {
  }

}
