package app.store;

/**
 * Interface for objects that can be pooled by an ObjectPool.
 */
public interface Poolable {
    /**
     * ObjectPool hands an existing entry out again only when this returns true.
     */
    boolean isAvailable();
}
