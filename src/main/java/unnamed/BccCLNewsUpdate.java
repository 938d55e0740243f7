package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * CoffeeLink Update
 */
public class BccCLNewsUpdate {

  // CONFIGURABLE PROPERTIES
  private static final String SAVED_DIR = "saved";
  /**
   * All of these must exist before the update runs; indexes line up with EXPECTED_CRCS.
   */
  private static String[] FILES = {
      "clnews.jar", 
      "news.conf",
      "news.schema",
      "custom.dat"
  };

  // by default file crcs are not used for checking for correct starting version
  // file.  this can be turned on by the desired crcs in place of the -1 values.
  private static long[] EXPECTED_CRCS = {
      -1,   // clnews.jar
      -1,   // news.conf
      -1,   // news.schema
      -1    // custom.dat
  };

  // the class names that need to be changed on a patched installation;
  // these arrays are parallel (each old name is replaced by the new name
  // at the same index).
  private static String[] OLD_CLASS_NAMES = {
    "\"n.nb\"",
    " e.i ",
  };
  /**
   * Quotes and spaces are matched too, so a name is only replaced where it appears with the same
   * delimiters.
   */
  private static String[] NEW_CLASS_NAMES = {
    "\"BccCLNewsRuntime1\"",
    " BccCLNews ",
  };
  /**
   * Only those that exist are patched, and only after the unpacked files are in place.
   */
  private static final String[] PATCHABLE_FILES = {
    "NewsServer", "NewsServerGUI",  "NewsServer.bat", "NewsServerGUI.bat",
    "Configure", "Configure.bat",  "news.conf"
  };
  /**
   * Jar entries outside this directory are ignored.
   */
  private static final String UNPACK_DIR = "unpack";
  
  // OTHER CONSTANTS
  private static final String TEMP_FILE = "update.tmp";

  /**
   * No arguments applies the update; a single calccrc argument prints checksums; anything else
   * exits with status 1.
   */
  public static void main(String[] args) {
    // usage: BccCLNewsUpdate
    if (args.length != 0 &&
      (args.length != 1 || !args[0].equals("calccrc"))) {
      System.err.println("usage: BccCLNewsUpdate");
      System.exit(1);
    }

    // console usage: BccCLNewsUpdate calccrc
    if (args.length == 1) {
      // Prints each file's CRC32 in hex, the values to put into EXPECTED_CRCS.
      crcFiles(FILES);
    } else {

      // locate jar
      if (!"BccCLNewsUpdate.jar".endsWith(".jar") || 
        !new File("BccCLNewsUpdate.jar").exists()) 
      {
        System.err.println("Unable to locate the update jar file.");
        System.exit(1);
      }

      // apply update
      verifyFiles();
      unpackJarFile("BccCLNewsUpdate.jar");
      // Runs after unpacking so the files just extracted get patched too.
      patchClassNames();
      printSuccess();
    }
  }

  /**
   * Extract the contents of the jar
   * @param file the path to an update jar file containing a "unpack" dir
   */
  public static void unpackJarFile(String file) {

    // move things ot a saved directory
    File dirSaved = new File(SAVED_DIR);
    // The result is ignored; an existing directory is reused.
    dirSaved.mkdir();

    // unpack jar
    try {
      ZipFile zipFile = new ZipFile(file);
      try {
        for (Enumeration en = zipFile.entries(); en.hasMoreElements();) {
          ZipEntry zipEntry = (ZipEntry) en.nextElement();
          String path = zipEntry.getName();
          // jar entry names always use '/', whatever the platform's separator
          String prefix = UNPACK_DIR + "/";
          // The directory entry itself is skipped, since it names no file.
          if (path.startsWith(prefix) && !path.equals(prefix)) {
            System.out.println("ENTRY: " + zipEntry.getName());
            extractEntry(path.substring(prefix.length()),
                    zipFile.getInputStream(zipEntry));
          }
        }
      } finally {
        zipFile.close();
      }
    } catch (Exception err) {
      // Any failure exits with status 1; files replaced before it stay replaced.
      failInvalidJar();
    }
  }

  /**
   * Abort the update and notify the user that the jar file is invalid
   */
  private static void failInvalidJar() {
    printLines(new String[] {
      "The update_jar_file is invalid or corrupted in some manner."
    });
    System.exit(1);
  }

  /**
   * Abort the update and notify the user that the configuration files
   * could not be patched
   */
  private static void failPatch() {
    printLines(new String[] {
      "The configurations files could not be patched."
    });
    System.exit(1);
  }

  /**
   * Save the data from the input stream
   * eg. unpack/news.conf -> news.conf
   *
   * @param path the path to the file to override
   * (the override file is assumed to be located at
   * UNPACK_DIR + path
   * @param stream the stream with the new data for the path
   *
   * @throws IOException if an error occurs writing the files
   */
  private static void extractEntry(String path, InputStream stream)
          throws IOException {

    try {
      // Written to TEMP_FILE first so the original is only moved once the new data has been
      // written completely.
      OutputStream out = new FileOutputStream(TEMP_FILE);
      try {
        byte[] buffer = new byte[1024];
        int count = stream.read(buffer);
        // A read returning zero or -1 ends the copy.
        while (count > 0) {
          out.write(buffer, 0, count);
          count = stream.read(buffer);
        }
      } finally {
        out.close();
      }
    } finally {
      stream.close();
    }

    replaceFile(path);
  }

  /**
   * Patch the class names of configured files.
   */
  public static void patchClassNames() {
    try {
      for (int i = 0; i < PATCHABLE_FILES.length; ++i) {
        // Missing files are skipped rather than treated as an error.
        if (new File(PATCHABLE_FILES[i]).exists()) {
          patchFile(PATCHABLE_FILES[i]);
        }
      }
    } catch (IOException err) {
      failPatch();
    }
  }

  /**
   * Verify that the expected files exist and have the expected crcs.
   */
  private static void verifyFiles() {
    try {
      for (int i = 0; i < FILES.length; ++i) {
        if (!new File(FILES[i]).exists()) {
          failMissingFiles();
        }

        // don't verify the crc if it is set to -1 (disabled)
        long crc = EXPECTED_CRCS[i];
        // CRC32 values are never negative, so -1 cannot match a real checksum and works as the off
        // switch.
        if (crc != -1) {
          if (crc != fileCrc(FILES[i])) {
            failMissingFiles();
          }
        }
      }
    } catch (Exception e) {
      failMissingFiles();
    }
  }

  private static void printSuccess() {
    printLines(new String[]{
      "Congratulations!  The update has been applied sucessfully.  ",
      "Original versions of some files have been moved to the " + SAVED_DIR + " directory",
      "Files in the " + SAVED_DIR + " may be safely deleted once you are confident that " +
        "the update is operating properly."
    });
  }

  private static void failMissingFiles() {
    printLines(new String[]{
              "The current directory does not contain the correct files ",
              "for this update.  Please read the update installation instructions ",
              "and try again.  If you are unable to apply this update please contact ",
              "technical support via email at support@vendor.example"});
    System.exit(1);
  }

  private static void printLines(String[] lines) {
    for (int i = 0; i < lines.length; ++i) {
      System.out.println(lines[i]);
    }
  }

  /**
   * Reads the whole file; the result lies between 0 and 0xFFFFFFFF.
   */
  public static long fileCrc(String path) throws IOException {
    CRC32 crc = new CRC32();
    InputStream stream = new FileInputStream(path);
    try {
      byte[] buffer = new byte[1024];
      int count = stream.read(buffer);
      while (count > 0) {
        crc.update(buffer, 0, count);
        count = stream.read(buffer);
      }
    } finally {
      stream.close();
    }
    return crc.getValue();
  }

  public static void crcFiles(String[] files) {
    for (int i = 0; i < files.length; ++i) {
      try {
        long crc = fileCrc(files[i]);
        System.out.println(files[i] + "\t0x" + Long.toHexString(crc));
      } catch (IOException err) {
        System.err.println("error for " + files[i] + ": " + err.getMessage());
      }
    }
  }

  /**
   * Move an override file into a saved dir and place a new override file.
   *
   * eg. news.conf -> saved/news.conf
   *     TEMP_FILE -> news.conf
   *
   * @param path the path of the orig file to override
   *
   * @throws IOException if a rename fails
   */
  private static void replaceFile(String path) throws IOException {
    File original = new File(path);
    String originalPath = original.getPath();
    File saved = new File(SAVED_DIR + File.separator + path);
    String savedPath = saved.getPath();
    File temp = new File(TEMP_FILE);

    // Only the newest original is kept in the saved directory; an earlier one is deleted.
    if (saved.exists()) {
      saved.delete();  // delete old config
    }
    // The original must exist; otherwise this rename fails and no new file is placed.
    if (!original.renameTo(new File(savedPath))) {
      throw new IOException("rename failed");
    } else if (!temp.renameTo(new File(originalPath))) {
      saved.renameTo(new File(originalPath));
      throw new IOException("rename failed");
    }
  }

  /**
   * Replace the old class names in a file with the new ones.
   * 
   * @param path the path of the file to patch
   *
   * @throws IOException if there is an error writing the file.
   */
  private static void patchFile(String path) throws IOException {
    boolean changed = false;

    // rewrite storage file
    BufferedReader in = new BufferedReader(new FileReader(path));
    try {
      PrintWriter out = new PrintWriter(new FileWriter(TEMP_FILE));
      try {
        // Every line is rewritten with the platform line separator, but the file is only replaced
        // when a name changed.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
          for (int i = 0; i < OLD_CLASS_NAMES.length; ++i) {
            String oldName = OLD_CLASS_NAMES[i];
            String newName = NEW_CLASS_NAMES[i];
            int pos = line.indexOf(oldName);
            // Rescans from the start after each replacement, so every occurrence in the line is
            // replaced. E.g. a 5-character name at position 3 keeps characters 0 to 2, inserts the
            // new name, then appends from position 8.
            while (pos >= 0) {
              changed = true;
              int len = oldName.length();
              int end = pos + len;
              // patch string
              StringBuffer buf = new StringBuffer();
              if (pos > 0) {
                buf.append(line.substring(0, pos));
              }
              buf.append(newName);
              if (end < line.length()) {
                buf.append(line.substring(end));
              }
              line = buf.toString();
              // seek over string
              pos = line.indexOf(oldName);
            }
          }
          out.println(line);
        }
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }

    // Unchanged files stay in place, and TEMP_FILE keeps the unused copy.
    if (changed) {
      replaceFile(path);
    }
  }

}
