package unnamed;

import runtime.RuntimeBase;

/**
 * Runtime class named by the configuration files that the update tool patches.
 */
public class BccCLNewsRuntime1 extends RuntimeBase {
}
