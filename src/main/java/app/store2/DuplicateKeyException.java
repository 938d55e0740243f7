/*
 * Validation failure that keeps the offending key and quotes it in its message, as duplicate key:
 * 'abc'.
 */
package app.store2;

/**
 * Indicates a duplicate key.
 */
public class DuplicateKeyException extends ValidationException
{
	private String key;

	public DuplicateKeyException(String key)
	{
		this.key = key;
	}
	
	public String getMessage()
	{
		return new StringBuffer().append("duplicate key: '").append(key).append("'").toString();
	}
}
