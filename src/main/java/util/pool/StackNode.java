/*
 * Linked stack node holding a value and the next node below it.
 */
package util.pool;

class StackNode {

  public StackNode next;
  public Object value;

}
