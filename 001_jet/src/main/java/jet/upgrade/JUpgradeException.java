/*
 * Checked upgrade failure carrying a JRError message id and, optionally, message arguments and a
 * cause; each constructor hands its arguments straight to JRException.
 */
package jet.upgrade;

import jet.JRException;

/**
 * A report or catalog cannot be upgraded to this version; messages come from resource/JRError.
 */
public class JUpgradeException extends JRException
{
   public JUpgradeException()
   {
   }
   public JUpgradeException(int errorID)
   {
      super(errorID);
   }
   public JUpgradeException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public JUpgradeException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public JUpgradeException(Throwable t)
   {
      super(t);
   }
}
