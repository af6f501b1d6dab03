/*
 * Bridges the TransactionManager interface onto the XML model taken from the context given at
 * construction. Writes run inside a named FixedNameTransactionTask on that model, and reads run
 * under the model's read lock. Each transactional body first pushes the optional transaction token
 * into the model's context, then runs the caller's task. Fetch variants carry the task's return
 * value out of the anonymous task through a small holder. Conditional variants let
 * ConditionalTask.canRun drive requiresTask.
 */
package oracle.adfdt.jdev.transaction;

import oracle.adfdt.transaction.ConditionalTask;
import oracle.adfdt.transaction.FetchingTask;
import oracle.adfdt.transaction.Task;
import oracle.adfdt.transaction.TransactionManager;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlCommitException;
import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.task.FixedNameTransactionTask;
import oracle.bali.xml.share.TransactionToken;

public class JDevTransactionManager
  implements TransactionManager
{
  /**
   * Optional; while null the model context's token is left untouched. It must be set before a task
   * runs for that task to apply it.
   */
  private TransactionToken _transactionToken;
  private final AbstractModel _model;

  public JDevTransactionManager(XmlContext xmlContext)
  {
    _model = xmlContext.getModel();
  }
  
  public void setTransactionToken(TransactionToken transactionToken)
  {
    _transactionToken = transactionToken;
  }

  public void runTaskUnderTransaction(
    String txnName,
    final Task     task)
  {
    try
    {
      new FixedNameTransactionTask(txnName)
      {
        protected void performTask(AbstractModel model)
          throws XmlCommitException
        {
          _setTokenIfNeeded();
          // Both run() and then runHandlingExceptions() execute inside the same transaction.
          // Checked exceptions from the second are wrapped in RuntimeException and runtime ones
          // are rethrown as they are.
          task.run();
          
          try
          {
            task.runHandlingExceptions();
          }
          catch (RuntimeException re)
          {
            throw re;
          }
          catch (Exception e)
          {
            throw new RuntimeException(e);
          }
        }
    
        protected boolean handleThrownRuntimeException( 
          AbstractModel  model, 
          RuntimeException re, 
          String          txnName)
        {
          return true;
        }
      }.runThrowingXCE(_model);
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      // Non-runtime failures, such as an XmlCommitException from runThrowingXCE, leave this method
      // wrapped in a RuntimeException, so callers see no checked exceptions.
      throw new RuntimeException(e);
    }
  }
  
  public Object fetchUnderTransaction(
    String             txnName,
    final FetchingTask fetchTask)
  {
    // The anonymous task can only capture final locals, so the result is stored here by
    // performTask and read once run returns.
    final ObjectHolder holder = new ObjectHolder();
    
    new FixedNameTransactionTask(txnName)
    {
      protected void performTask(AbstractModel model)
        throws XmlCommitException
      {
        _setTokenIfNeeded();
        holder.setObject(fetchTask.run());
      }
  
      protected boolean handleThrownRuntimeException(
        AbstractModel  model,
        RuntimeException re,
        String          txnName)
      {
        return true;
      }
    }.run(_model);
    
    return holder.getObject();
  }
  
  public void runTaskUnderTransactionForCondition(
    String          txnName,
    final ConditionalTask conditionalTask,
    final Task            task)
  {
    try
    {
      new FixedNameTransactionTask(txnName)
      {
        protected boolean requiresTask(AbstractModel model)
        {
          // The condition is evaluated by the transaction task itself, not before the transaction
          // is started here.
          return conditionalTask.canRun();
        }
    
        protected void performTask(AbstractModel model)
          throws XmlCommitException
        {
          _setTokenIfNeeded();
          task.run();
          
          try
          {
            task.runHandlingExceptions();
          }
          catch (RuntimeException re)
          {
            throw re;
          }
          catch (Exception e)
          {
            throw new RuntimeException(e);
          }
        }
    
        protected boolean handleThrownRuntimeException(
          AbstractModel  model, 
          RuntimeException re, 
          String          txnName)
        {
          return true;
        }
      }.runThrowingXCE(_model);
    }
    catch (RuntimeException re)
    {
      throw re;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }
  
  public Object fetchUnderTransactionForCondition(
    String                txnName,
    final ConditionalTask conditionalTask,
    final FetchingTask    fetchTask)
  {
    final ObjectHolder holder = new ObjectHolder();
    
    new FixedNameTransactionTask(txnName)
    {
      protected boolean requiresTask(AbstractModel model)
      {
        return conditionalTask.canRun();
      }
  
      protected void performTask(AbstractModel model)
        throws XmlCommitException
      {
        _setTokenIfNeeded();
        holder.setObject(fetchTask.run());
      }
  
      protected boolean handleThrownRuntimeException(
        AbstractModel  model,
        RuntimeException re,
        String          txnName)
      {
        return true;
      }
    }.run(_model);
    
    // If performTask never ran, this returns the holder's initial null.
    return holder.getObject();
  }
  
  public void runTaskUnderReadLock(Task task)
  {
    // The lock is taken before the try so the finally block only releases a lock that was actually
    // acquired.
    _model.acquireReadLock();
    
    try
    {
      task.run();
      
      try
      {
        task.runHandlingExceptions();
      }
      catch (RuntimeException re)
      {
        throw re;
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    }
    finally
    {
      _model.releaseReadLock();
    }
  }
  
  public Object fetchUnderReadLock(FetchingTask fetchingTask)
  {
    _model.acquireReadLock();
    
    try
    {
      return fetchingTask.run();
    }
    finally
    {
      _model.releaseReadLock();
    }
  }
  
  public AbstractModel getModel()
  {
    return _model;
  }
  
  /**
   * Called only at the start of transactional bodies; the read-lock methods do not push the token.
   */
  private void _setTokenIfNeeded()
  {
    if ( _transactionToken != null )
    {
      _model.getContext().setTransactionToken(_transactionToken);
    }
  }
  
  /**
   * Mutable box for one fetch result, created per call so concurrent fetches do not share it.
   */
  private static final class ObjectHolder
  {
    public void setObject(Object obj)
    {
      _obj = obj;
    }
  
    public Object getObject()
    {
      return _obj;
    }
    
    private Object _obj;
  }
}
