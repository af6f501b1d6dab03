// Stand-in for JDeveloper's XML model (the host), not the real one.
package oracle.bali.xml.model;

import oracle.bali.xml.share.TransactionToken;

public class XmlContext
{
  private final AbstractModel _model = new AbstractModel(this);
  private TransactionToken _transactionToken;

  public AbstractModel getModel()
  {
    return _model;
  }

  public void setTransactionToken(TransactionToken transactionToken)
  {
    _transactionToken = transactionToken;
  }

  public TransactionToken getTransactionToken()
  {
    return _transactionToken;
  }
}
