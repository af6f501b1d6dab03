// Runs a task per argument in a transaction named after it, then fetches the result under the read lock.
import oracle.adfdt.jdev.transaction.JDevTransactionManager;
import oracle.adfdt.transaction.FetchingTask;
import oracle.adfdt.transaction.Task;
import oracle.bali.xml.model.XmlContext;

public class Example
{
  public static void main(String[] args)
  {
    JDevTransactionManager manager = new JDevTransactionManager(new XmlContext());
    final StringBuilder done = new StringBuilder();
    for (int i = 0; i < args.length; i++)
    {
      // Copied to a final local so the anonymous Task can capture it.
      final String arg = args[i];
      manager.runTaskUnderTransaction("add " + arg, new Task()
      {
        public void run()
        {
          // Comma only between entries, so args a b give "a, b".
          done.append(done.length() == 0 ? "" : ", ").append(arg);
        }
      });
    }
    // With no arguments this prints just "Added ".
    System.out.println("Added " + manager.fetchUnderReadLock(new FetchingTask()
    {
      public Object run()
      {
        return done;
      }
    }));
  }
}
