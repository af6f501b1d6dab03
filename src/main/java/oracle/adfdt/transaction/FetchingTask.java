/*
 * Work that returns a value, which the manager hands back to its caller.
 */
package oracle.adfdt.transaction;

public interface FetchingTask
{
  public Object run();
}
