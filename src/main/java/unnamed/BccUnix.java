/*
 * Loads the native library "bccj" and declares native calls that set the process group and user by
 * name.
 */
package unnamed;

public class BccUnix {

  public static final String LIBRARY_NAME = "bccj";

  /**
   * Returns false instead of throwing when the library cannot be loaded.
   */
  public static boolean loadLibrary() {
    try {
      System.loadLibrary(LIBRARY_NAME);
      return true;
    } catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
  }

  public static native void setGroupID(String name) throws Exception;

  public static native void setUserID(String name) throws Exception;

}
