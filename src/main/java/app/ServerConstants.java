package app;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Contains static constants and flags.
 */
public interface ServerConstants {

    /**
     * Short product name.
     */
    String PRODUCT_NAME = "CoffeeLink News Server (evaluation)";

    /**
     * Full product name and version.
     */
    String PRODUCT_FULL_NAME = "CoffeeLink News Server (evaluation) 1.2";

    /**
     * Build number.
     */
    int BUILD_NUMBER = 328;

    /**
     * Width of borders for dialog boxes.
     */
    Border PANEL_BORDER = new EmptyBorder(10, 10, 10, 10);

    /**
     * General-purpose feature flag.
     */
    boolean FLAG_ENABLED = true;

}
