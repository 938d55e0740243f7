/*
 * Parses leading command-line options against registered specs and stores each value in its
 * OptionSpec, where getFlag, getInt and getString look it up later. Options must be registered
 * before parse; each parse call clears old values, then scans argv until it reaches the first
 * non-option or a lone "--". With bundling, each character after a dash is its own option, and a
 * value may follow it directly, as in "-n5". Without bundling, all the text after the dash is one
 * option name, and its value is the next argument.
 */
package app.store;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Command-line option parsing helper.
 */
public class OptionParser {

    public OptionParser(boolean bundleShortOpts) {
	this.bundling = bundleShortOpts;
	options = new StringTable();
    }

    public void addFlag(String shortName) {
	options.put(shortName, new OptionSpec(this, shortName, KIND_FLAG));
    }

    public void addIntOption(String shortName) {
	options.put(shortName, new OptionSpec(this, shortName, KIND_INT));
    }

    public void addStringOption(String shortName) {
	options.put(shortName, new OptionSpec(this, shortName, KIND_STRING));
    }

    private void clearValues() {
	Enumeration e = options.elements();
	while (e.hasMoreElements()) {
	    OptionSpec spec = (OptionSpec)e.nextElement();
	    spec.value = null;
	}
    }

    public boolean getFlag(String shortName, boolean deflt) {
	OptionSpec spec = (OptionSpec)options.get(shortName);
	// A flag counts as set when its value is non-null; an unregistered name returns the default.
	return spec == null ? deflt : spec.value != null;
    }

    public int getInt(String shortName, int deflt) {
	OptionSpec spec = (OptionSpec)options.get(shortName);
	return spec == null || spec.value == null ? deflt : ((Integer)spec.value).intValue();
    }

    public String getString(String shortName, String deflt) {
	OptionSpec spec = (OptionSpec)options.get(shortName);
	return spec == null || spec.value == null ? deflt : (String)spec.value;
    }

    /**
     * Parse command-line options.
     * @return The index (in <var>argv</var>) of the first non-option.
     */
    public int parse(String[] argv) throws MessageException {

	int i;

	// Values from any earlier parse are cleared, so an option absent this time reads as unset.
	clearValues();

	for (i = 0; i < argv.length; i++) {
	    char[] cc = argv[i].toCharArray();
	    // An empty argument or one without a leading dash ends the options, and its index is
	    // returned; in bundled mode a lone "-" is passed over with nothing set.
	    if (cc.length == 0 || cc[0] != '-') {
		return i;
	    } else if (cc.length == 2 && cc[1] == '-') {
		// The "--" marker itself is consumed, so the returned index points past it.
		return i + 1;
	    } else {
		if (bundling) {
		    // Both helpers return the index of the last argument they consumed, and the loop's
		    // increment then moves past it.
		    i = parseBundled(argv, i, cc);
		} else {
		    i = parseLongOption(argv, i, cc);
		}
	    }
	}

	return argv.length;
    }

    private int parseLongOption(String[] argv, int i, char[] cc)
	throws MessageException {

	String key = new String(cc, 1, cc.length - 1);
	OptionSpec spec = (OptionSpec)options.get(key);
	if (spec == null) {
	    // Unknown names and missing values both raise MessageException with the argument index and
	    // the option name.
	    throw new MessageException(i, key);
	} else {
	    if (spec.kind == KIND_FLAG) {
		// Any non-null object marks a flag as present.
		spec.value = new Object();
	    } else {
		if (i + 1 == argv.length) {
		    throw new MessageException(i, key);
		}
		i++;
		String arg = argv[i];
		if (spec.kind == KIND_INT) {
		    // A non-numeric value throws NumberFormatException rather than MessageException.
		    spec.value = new Integer(Integer.parseInt(arg));
		} else {
		    spec.value = arg;
		}
	    }
	}

	return i;
    }

    private int parseBundled(String[] argv, int i, char[] cc)
	throws MessageException {

	for (int j = 1; j < cc.length; j++) {
	    String key = new String(cc, j, 1);
	    OptionSpec spec = (OptionSpec)options.get(key);
	    if (spec == null) {
		throw new MessageException(i, key);
	    } else {
		if (spec.kind == KIND_FLAG) {
		    spec.value = new Object();
		} else {
		    // The rest of this argument becomes the value, e.g. "-vn5" sets flag v and then n to
		    // 5; moving j to the end stops the character loop.
		    String arg = new String(cc, j + 1, cc.length - (j + 1));
		    j = cc.length;
		    // When nothing is left in this argument, as in "-n 5", the value is taken from the
		    // next one.
		    if (arg.length() == 0) {
			if (i + 1 == argv.length) {
			    throw new MessageException(i, key);
			}
			i++;
			arg = argv[i];
		    }
		    if (spec.kind == KIND_INT) {
			spec.value = new Integer(Integer.parseInt(arg));
		    } else {
			spec.value = arg;
		    }
		}
	    }
	}
	
	return i;
    }

    private static final int KIND_INT = 0;
    private static final int KIND_STRING = 1;
    private static final int KIND_FLAG = 2;

    private boolean bundling;
    private Hashtable options;

}
