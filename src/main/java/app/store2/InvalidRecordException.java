/*
 * ValidationException subtype with no added state, so callers can catch it separately.
 */
package app.store2;

public class InvalidRecordException extends ValidationException
{
}
