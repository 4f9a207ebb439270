/*
 * Each constructor forwards its error id, message arguments and cause to JetRptReportIOException,
 * so a handler that catches that type catches this one as well.
 */
package jet.jetc;

/**
 * The file was written by a newer version than this one reads.
 */
public class InvalidJetCVersionException extends JetRptReportIOException
{
   public InvalidJetCVersionException()
   {
   }
   public InvalidJetCVersionException(int errorID)
   {
      super(errorID);
   }
   public InvalidJetCVersionException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public InvalidJetCVersionException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public InvalidJetCVersionException(Throwable t)
   {
      super(t);
   }
}
