package ui;

import java.awt.Component;

/**
 * Just a null thing.  Used for its type in layout managers.
 */
public class FillerComponent extends Component {
}
