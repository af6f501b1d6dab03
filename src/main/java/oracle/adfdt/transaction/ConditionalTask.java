/*
 * Gate that a transaction manager consults to decide whether to run a task.
 */
package oracle.adfdt.transaction;

public interface ConditionalTask
{
  public boolean canRun();
}
