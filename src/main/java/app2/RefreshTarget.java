package app2;

/**
 * What the application's Refresh action shows anew.
 */
public interface RefreshTarget {
    void refresh ();
}
