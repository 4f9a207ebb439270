/*
 * Subclass of JUpgradeException for files whose version rules out upgrading, so a handler that
 * catches JUpgradeException also receives it; the constructors mirror the parent's and pass
 * everything through.
 */
package jet.upgrade;

/**
 * The file is of a version that cannot be upgraded (too old, or newer than this one).
 */
public class JUpgradeNotSupportedException extends JUpgradeException
{
   public JUpgradeNotSupportedException()
   {
   }
   public JUpgradeNotSupportedException(int errorID)
   {
      super(errorID);
   }
   public JUpgradeNotSupportedException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public JUpgradeNotSupportedException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public JUpgradeNotSupportedException(Throwable t)
   {
      super(t);
   }
}
