/*
 * Keeps a fixed set of numbered file paths built from MessageFormat patterns, with the index as
 * argument {0} and the first index optionally using its own pattern. A caller can pick a slot (the
 * first missing file, else the least recently modified), step a cursor through the slots
 * cyclically, or shift the files up one place by renaming them. Public indexes run from firstIndex
 * to lastIndex and map to array positions starting at zero.
 */
package app.store;

import java.io.File;
import java.text.MessageFormat;

public class RotatingFiles {

    public RotatingFiles(String pattern, int numFiles)
    {
	// With a single pattern, the indexes run from 1 to numFiles.
	init(pattern, pattern, 1, numFiles);
    }

    public RotatingFiles(String pattern, int firstIndex, int lastIndex)
    {
	init(pattern, pattern, firstIndex, lastIndex);
    }

    public RotatingFiles(String firstPattern,
			 String pattern,
			 int numFiles)
    {
	// Here the indexes run from 0 to numFiles, giving numFiles + 1 files, with index 0 named by
	// firstPattern.
	init(firstPattern, pattern, 0, numFiles);
    }

    public RotatingFiles(String firstPattern,
			 String pattern,
			 int firstIndex,
			 int lastIndex)
    {
	init(firstPattern, pattern, firstIndex, lastIndex);
    }

    /**
     * Return index of the next slot to fill.
     * If there are vacant slots, returns the index of the first vacant one.
     * Otherwise, returns the index of the oldest slot (based on
     * last-modified time).
     */
    public int findNextSlot() {
	// A vacant slot is returned at once; otherwise the smallest modification time is kept, and
	// ties go to the lower index because the comparison is strict.
	long oldest = Long.MAX_VALUE;
	int oldestIndex = 0;
	for (int i = 0; i < files.length; i++) {
	    File file = files[i];
	    if (!file.exists()) {
		return i + firstIndex;
	    } else {
		long t = file.lastModified();
		if (t < oldest) {
		    oldest = t;
		    oldestIndex = i;
		}
	    }
	}
	return oldestIndex + firstIndex;
    }

    public File getCurrent() {
	return files[current];
    }

    public File getFile(int i) {
	// Converts a public index to an array position; values outside the range throw
	// ArrayIndexOutOfBoundsException.
	return files[i - firstIndex];
    }

    public void next() {
	current++;
	if (current == files.length) {
	    current = 0;
	}
    }

    public void previous() {
	if (current == 0) {
	    current = files.length - 1;
	} else {
	    current--;
	}
    }

    public void rotate()
    {
	// Deletes the last file, then renames each file to the next slot working from the top down, so
	// no rename lands on an existing file; a set of one file is left untouched.
	int i = files.length - 1;
	if (i > 0) {
	    files[i].delete();
	    for (i--; i >= 0; i--) {
		files[i].renameTo(files[i + 1]);
	    }
	}
    }

    public void selectNextSlot() {
	setCurrent(findNextSlot());
    }

    public void setCurrent(int current) {
	// Takes a public index, e.g. 3 with firstIndex 1 selects array position 2.
	this.current = current - firstIndex;
    }

    public int size() {
	return files.length;
    }

    private void init(String firstPattern,
		      String pattern,
		      int firstIndex,
		      int lastIndex) {
	this.firstIndex = firstIndex;
	this.current = 0;
	this.files = new File[lastIndex - firstIndex + 1];
	for (int i = firstIndex; i <= lastIndex; i++) {
	    // For example, the pattern "log{0}.txt" names index 2 "log2.txt".
	    Object[] args = {new Integer(i)};
	    if (i == firstIndex) {
		this.files[i - firstIndex]
		    = new File(MessageFormat.format(firstPattern, args));
	    } else {
		this.files[i - firstIndex] = new File(MessageFormat.format(pattern, args));
	    }
	}
    }


    private File[] files;
    private int current;
    private int firstIndex;

}
