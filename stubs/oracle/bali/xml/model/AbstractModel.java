// Stand-in for JDeveloper's XML model (the host), not the real one.
package oracle.bali.xml.model;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AbstractModel
{
  private final XmlContext _context;
  private final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();

  AbstractModel(XmlContext context)
  {
    _context = context;
  }

  public XmlContext getContext()
  {
    return _context;
  }

  public void acquireReadLock()
  {
    _lock.readLock().lock();
  }

  public void releaseReadLock()
  {
    _lock.readLock().unlock();
  }

  // The lock whose write lock a transaction holds.
  public ReentrantReadWriteLock getLock()
  {
    return _lock;
  }
}
