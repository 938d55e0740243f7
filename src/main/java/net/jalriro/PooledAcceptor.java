package net.jalriro;

import java.io.IOException;
import java.net.ServerSocket;

import util.pool.PoolClosedException;
import util.pool.WorkQueue;

/**
 * Hands each connection to a fixed number of worker threads, so that
 * no more clients than that are served at once; the others wait in
 * the pool.
 */
public class PooledAcceptor extends ServerAcceptor {
  private WorkQueue pool;

  public PooledAcceptor(ServerContext context, ServerSocket socket,
    ServerConfig config, ServerListener listener, PoolFactory factory,
    int workers) {
    super(context, socket, config, listener);
    pool = factory.newPool(this);
    for (int i = 0; i < workers; i++) {
      WorkerThread worker = new WorkerThread(pool, listener);
      worker.setDaemon(true);
      worker.start();
    }
  }

  protected void dispatch(Connection connection, ConnectionHandler handler)
    throws IOException, ServerException {
    try {
      pool.put(new ConnectionTask(getListener(), connection, handler));
    } catch (PoolClosedException e) {
      connection.close();
    }
  }

  /**
   * Also closes the pool, which ends the workers once they are idle.
   */
  public synchronized void shutdown() throws ServerException {
    super.shutdown();
    pool.close();
  }
}
