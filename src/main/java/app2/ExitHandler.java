package app2;

/**
 * Ends the application in order, when its window is told to exit.
 */
public interface ExitHandler {
    void handleExit ();
}
