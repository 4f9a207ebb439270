/*
 * Each constructor forwards its error id, message arguments and cause to JetRptReportIOException,
 * so a handler that catches that type catches this one as well.
 */
package jet.jetc;

/**
 * The file is not in the report file format.
 */
public class InvalidJetCFileFormatException extends JetRptReportIOException
{
   public InvalidJetCFileFormatException()
   {
   }
   public InvalidJetCFileFormatException(int errorID)
   {
      super(errorID);
   }
   public InvalidJetCFileFormatException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public InvalidJetCFileFormatException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public InvalidJetCFileFormatException(Throwable t)
   {
      super(t);
   }
}
