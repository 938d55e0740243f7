package net.jalriro;

import util.pool.PoolClosedException;
import util.pool.WorkQueue;

public class WorkerThread extends Thread {

  private WorkQueue pool;
  private ServerListener listener;

  public WorkerThread(WorkQueue pool, ServerListener listener) {
    this.pool = pool;
    this.listener = listener;
  }

  /**
   * Runs queued tasks until the pool is closed or the thread is interrupted.
   */
  public void run() {
    // Both a closed pool and an interrupt end the thread quietly.
    try {
      while (true) {
        // Blocks until a task arrives; a closed, or drained and empty, pool ends the loop with
        // PoolClosedException.
        ConnectionTask task = (ConnectionTask) pool.take();
        task.handleConnection();
      }
    } catch (PoolClosedException e) {

    } catch (InterruptedException e) {
    }
  }

}
