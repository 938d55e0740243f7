/*
 * Supplies a new work queue, keyed by an arbitrary tag object.
 */
package net.jalriro;

import util.pool.WorkQueue;

public interface PoolFactory {

  WorkQueue newPool(Object tag);

}
