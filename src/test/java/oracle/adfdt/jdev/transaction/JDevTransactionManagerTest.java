/*
 * Checks JDevTransactionManager by logging, at each callback, which parts of the model's
 * ReentrantReadWriteLock the current thread holds, then comparing the log after each call. JUnit 3
 * builds one instance per test method, so each test starts with a fresh manager and an empty log.
 */
package oracle.adfdt.jdev.transaction;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import junit.framework.TestCase;
import oracle.adfdt.transaction.ConditionalTask;
import oracle.adfdt.transaction.FetchingTask;
import oracle.adfdt.transaction.Task;
import oracle.bali.xml.model.XmlCommitException;
import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.share.TransactionToken;

public class JDevTransactionManagerTest
  extends TestCase
{
  private final XmlContext _context = new XmlContext();
  private final JDevTransactionManager _manager = new JDevTransactionManager(_context);
  private String _log = "";

  public void testRunTaskUnderTransaction()
  {
    _manager.runTaskUnderTransaction("t", _task(null));
    // Both Task callbacks ran in order, each holding the write lock and no read hold.
    assertEquals("runW handlingW", _log);
  }

  public void testFetchUnderTransaction()
  {
    assertEquals("v", _manager.fetchUnderTransaction("t", _fetch("v")));
    assertEquals("fetchW", _log);
  }

  public void testForCondition()
  {
    _manager.runTaskUnderTransactionForCondition("t", _condition(false), _task(null));
    assertNull(_manager.fetchUnderTransactionForCondition("t", _condition(false), _fetch("v")));
    // A false condition skips the task and the fetch, and the fetch variant then returns null.
    assertEquals("", _log);
    _manager.runTaskUnderTransactionForCondition("t", _condition(true), _task(null));
    assertEquals("v", _manager.fetchUnderTransactionForCondition("t", _condition(true), _fetch("v")));
    // No space sits between handlingW and fetchW because only run appends a trailing space.
    assertEquals("runW handlingWfetchW", _log);
  }

  public void testUnderReadLock()
  {
    _manager.runTaskUnderReadLock(_task(null));
    assertEquals("v", _manager.fetchUnderReadLock(_fetch("v")));
    // Read-lock variants run callbacks with a read hold and without the write lock.
    assertEquals("runR handlingRfetchR", _log);
  }

  public void testTransactionToken()
  {
    TransactionToken token = new TransactionToken();
    _manager.setTransactionToken(token);
    // A token set on the manager must be readable from the context while the transaction runs.
    assertSame(token, _manager.fetchUnderTransaction("t", new FetchingTask()
    {
      public Object run()
      {
        return _context.getTransactionToken();
      }
    }));
  }

  public void testErrorsReachCallerAndLocksAreReleased()
  {
    Exception checked = new XmlCommitException();
    RuntimeException unchecked = new IllegalArgumentException();
    // A checked exception reaches the caller wrapped as the cause of a RuntimeException, while an
    // unchecked one arrives unwrapped.
    assertSame(checked, _failure(false, checked).getCause());
    assertSame(unchecked, _failure(false, unchecked));
    assertSame(checked, _failure(true, checked).getCause());
    // Clears the failures' log so this check sees only the rerun.
    _log = "";
    _manager.runTaskUnderTransaction("t", _task(null));
    assertEquals("runW handlingW", _log);
  }

  private RuntimeException _failure(boolean underReadLock, Exception toThrow)
  {
    try
    {
      if (underReadLock)
      {
        _manager.runTaskUnderReadLock(_task(toThrow));
      }
      else
      {
        _manager.runTaskUnderTransaction("t", _task(toThrow));
      }
      // Null here means nothing was thrown, so the caller's checks do not pass.
      return null;
    }
    catch (RuntimeException re)
    {
      return re;
    }
  }

  // Logs each call with the locks held: W for the write lock, R for the read lock.
  private Task _task(final Exception toThrow)
  {
    return new Task()
    {
      public void run()
      {
        _log += "run" + _locks() + " ";
      }

      public void runHandlingExceptions()
        throws Exception
      {
        _log += "handling" + _locks();
        if (toThrow != null)
        {
          // Throwing after logging keeps the handling entry in the log even for failing tasks.
          throw toThrow;
        }
      }
    };
  }

  private FetchingTask _fetch(final Object value)
  {
    return new FetchingTask()
    {
      public Object run()
      {
        _log += "fetch" + _locks();
        return value;
      }
    };
  }

  private ConditionalTask _condition(final boolean canRun)
  {
    return new ConditionalTask()
    {
      public boolean canRun()
      {
        return canRun;
      }
    };
  }

  private String _locks()
  {
    ReentrantReadWriteLock lock = _manager.getModel().getLock();
    // Either letter may be left out; a thread holding both gives WR, one holding neither gives an
    // empty string.
    return (lock.isWriteLockedByCurrentThread() ? "W" : "") + (lock.getReadHoldCount() > 0 ? "R" : "");
  }
}
