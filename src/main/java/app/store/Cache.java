package app.store;

import java.util.Hashtable;

/**
 * An object cache kept per record store; clear() empties it.
 */
@SuppressWarnings("serial")
public class Cache extends Hashtable {

    public Cache() {
	super();
    }

}
