/*
 * Holds one registered option's name, kind code and parsed value; OptionParser sets the value
 * directly and resets it to null.
 */
package app.store;

/**
 * Option specification for <code>OptionParser</code>.
 * @see OptionParser
 */
class OptionSpec {

    OptionSpec(OptionParser parser, String name, int kind) {
	this.owner = parser;
	this.name = name;
	this.kind = kind;
	this.value = null;
    }

    String name;
    int kind;
    Object value;
    private final OptionParser owner;

}
