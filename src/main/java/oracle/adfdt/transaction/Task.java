package oracle.adfdt.transaction;

// Design-time work; the manager calls run() and then runHandlingExceptions().
public abstract class Task
{
  public void run()
  {
  }

  /**
   * Checked exceptions thrown here reach the caller as a RuntimeException's cause.
   */
  public void runHandlingExceptions()
    throws Exception
  {
  }
}
