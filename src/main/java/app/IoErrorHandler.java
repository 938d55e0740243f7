package app;

import java.io.IOException;

/**
 * Interface that is implemented by classes capable of receiving
 * and handling IO error objects.
 */
public interface IoErrorHandler {

    /**
     * Method to be invoked when an IO error occurs.
     */
    void onIOError(IOException e);

}
