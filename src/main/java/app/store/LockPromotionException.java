package app.store;

/**
 * Signal caught attempt to promote a read lock to a write lock.
 */
@SuppressWarnings("serial")
class LockPromotionException extends RuntimeException {

    /**
     * Unchecked, so lock calls need not declare it.
     */
    LockPromotionException() {
	super("current thread already has read lock, "
	      + "cannot promote read lock to write lock");
    }

}
