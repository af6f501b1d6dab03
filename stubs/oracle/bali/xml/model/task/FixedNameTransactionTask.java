// Stand-in for JDeveloper's XML model (the host), not the real one.
package oracle.bali.xml.model.task;

import java.util.concurrent.locks.Lock;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlCommitException;

public abstract class FixedNameTransactionTask
{
  private final String _txnName;

  public FixedNameTransactionTask(String txnName)
  {
    _txnName = txnName;
  }

  protected abstract void performTask(AbstractModel model)
    throws XmlCommitException;

  protected boolean requiresTask(AbstractModel model)
  {
    return true;
  }

  protected boolean handleThrownRuntimeException(
    AbstractModel    model,
    RuntimeException re,
    String           txnName)
  {
    return false;
  }

  public void runThrowingXCE(AbstractModel model)
    throws XmlCommitException
  {
    Lock lock = model.getLock().writeLock();
    if (!lock.tryLock())
    {
      throw new IllegalStateException("Cannot start " + _txnName + ": model is locked");
    }

    try
    {
      if (requiresTask(model))
      {
        performTask(model);
      }
    }
    catch (RuntimeException re)
    {
      if (handleThrownRuntimeException(model, re, _txnName))
      {
        throw re;
      }
    }
    finally
    {
      lock.unlock();
    }
  }

  public void run(AbstractModel model)
  {
    try
    {
      runThrowingXCE(model);
    }
    catch (XmlCommitException xce)
    {
      xce.printStackTrace();
    }
  }
}
