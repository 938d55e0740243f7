/*
 * Supplies new Poolable objects on demand; ObjectPool calls it whenever it needs a new entry.
 */
package app.store;

public interface InstanceFactory {
    Poolable create();
}
