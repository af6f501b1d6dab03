// Stand-in for JDeveloper's XML model (the host), not the real one.
package oracle.bali.xml.model;

public class XmlCommitException
  extends Exception
{
}
