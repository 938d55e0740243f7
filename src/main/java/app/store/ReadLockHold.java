/*
 * Counts one owner's nested read-lock holds, starting at one; decrement reports when the last hold
 * is released.
 */
package app.store;

final class ReadLockHold {

    ReadLockHold(int owner) {
	this.owner = owner;
	count = 1;
    }

    void increment() {
	count++;
    }

    int getCount() {
	return count;
    }

    int getOwner() {
	return owner;
    }

    boolean decrement() {
	count--;
	return count == 0;
    }

    private int owner, count;

}
