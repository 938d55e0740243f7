/*
 * Holds two mutable Object references, read and replaced independently through getters and
 * setters, with no equality or hashing of its own.
 */
package app.store;

/**
 * A Pair represents a pair of two objects.
 * 
 *
 */
public final class Pair {
	private Object first, second;
	
	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}	public Object getFirst()
{
		return first;
	}public void setFirst(Object first) {
		this.first = first;
	}
	
	public void setSecond(Object second) {
		this.second = second;
	}
	public Object getSecond() {
		return second;
	}
	
}
