/*
 * Signals that a work queue no longer accepts work or has none left to hand out.
 */
package util.pool;

public class PoolClosedException extends Exception {

  public PoolClosedException() {
    super("ThreadPool closed");
  }

}
