/*
 * Carries an XSD failure as an error id with optional message arguments and a cause, all handed
 * unchanged to JetRptReportIOException.
 */
package jet.export.xml;

import jet.jetc.JetRptReportIOException;

/**
 * Failure while loading or applying an XSD to a report XML file; messages come from
 * resource/JRError by error key.
 */
public class LoadXSDException extends JetRptReportIOException
{
   public LoadXSDException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public LoadXSDException(int errorID, Throwable t)
   {
      // Passes null message arguments, keeping only the cause.
      super(errorID, null, t);
   }
   public LoadXSDException(int errorID)
   {
      super(errorID);
   }
}
