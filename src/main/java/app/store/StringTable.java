package app.store;

import java.util.Hashtable;

/**
 * A table of values, usually keyed by name.
 */
@SuppressWarnings("serial")
public class StringTable extends Hashtable {

    public StringTable() {
	super();
    }

}
