package app.store2;

/**
 * Indicates that a non-existing blob was delete, or rewritten.
 */
public class BlobStateException extends ValidationException
{
}
