/*
 * Declares ways to run Task work or return a FetchingTask's value: inside a named transaction,
 * inside one guarded by a ConditionalTask, or under a read lock only.
 */
package oracle.adfdt.transaction;

public interface TransactionManager
{
  public void runTaskUnderTransaction(String txnName, Task task);

  public Object fetchUnderTransaction(String txnName, FetchingTask fetchTask);

  public void runTaskUnderTransactionForCondition(
    String txnName, ConditionalTask conditionalTask, Task task);

  public Object fetchUnderTransactionForCondition(
    String txnName, ConditionalTask conditionalTask, FetchingTask fetchTask);

  public void runTaskUnderReadLock(Task task);

  public Object fetchUnderReadLock(FetchingTask fetchingTask);
}
