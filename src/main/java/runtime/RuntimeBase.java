package runtime;

/**
 * The base of the runtime classes that an install's configuration names (the update tool patches
 * the name into news.conf and the launch files). It holds nothing of its own.
 */
public class RuntimeBase {
}
