/*
 * Builds a zip archive from a directory tree: run checks for three arguments and calls
 * zipDirectory, which opens the output and hands it to addDirectory. addDirectory lists a
 * directory under rootDir and adds each regular file through addFile, recursing into
 * subdirectories when asked. Entry names are paths relative to rootDir, so rootDir itself does not
 * appear in the archive.
 */
package app.store;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class Zipper {

    static public void run(String[] argv)
	throws IOException
    {
	if (argv.length != 3) {
	    System.err.println("usage: Zipper zipfile rootdir zipdir");
	    // A wrong argument count ends the whole JVM with status 1.
	    System.exit(1);
	}
	String zipFileName = argv[0];
	String rootDir = argv[1];
	String zipDir = argv[2];
	zipDirectory(zipFileName, rootDir, zipDir);
    }

    static public void zipDirectory(String zipFileName,
				    String rootDir,
				    String zipDir)
	throws IOException
    {
	FileOutputStream ofs = new FileOutputStream(zipFileName);
	BufferedOutputStream obfs = new BufferedOutputStream(ofs);
	ZipOutputStream ozfs = new ZipOutputStream(obfs);
	try {
	    addDirectory(rootDir, zipDir, true, ozfs);
	} finally {
	    // Closing the zip stream writes the archive's central directory and closes the file, even
	    // when adding entries fails.
	    ozfs.close();
	}
    }

    static public void addDirectory(String rootDir,
				    String dirName,
				    boolean recurse,
				    ZipOutputStream out)
	throws IOException
    {
	// Entry names join dirName and each child with File.separator, e.g. docs and a.txt give
	// docs/a.txt where that separator is a slash.
	String path = dirName + File.separator;
	File dir = new File(rootDir, dirName);
	if (!dir.exists()) {
	    throw new FileNotFoundException(rootDir + dirName);
	}
	String[] names = dir.list();
	for (int i = 0; i < names.length; i++) {
	    File subdir = new File(dir, names[i]);
	    if (subdir.isFile()) {
		addFile(rootDir, path + names[i], out);
	    } else if (recurse && subdir.isDirectory()) {
		addDirectory(rootDir, path + names[i], true, out);
	    }
	}
    }

    static public void addFile(String rootDir,
			       String fileName,
			       ZipOutputStream out)
	throws IOException
    {
	ZipEntry entry = new ZipEntry(fileName);
	out.putNextEntry(entry);
	File file = new File(rootDir, fileName);
	FileInputStream ifs = new FileInputStream(file);
	BufferedInputStream bifs = new BufferedInputStream(ifs);
	try {
	    byte[] buf = new byte[4096];
	    int count;
	    // Copies in 4 KB chunks until read reports the end of the stream.
	    while ((count = bifs.read(buf)) > 0) {
		out.write(buf, 0, count);
	    }
	} finally {
	    bifs.close();
	}
	// Finishes this entry's data before the next entry is started.
	out.closeEntry();
    }

}
