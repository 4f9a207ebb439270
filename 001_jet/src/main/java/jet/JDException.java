/*
 * Exception whose message comes from the JDError bundle for a numeric error ID; it keeps that ID
 * as a padded string key.
 */
package jet;

public class JDException extends JException
{
   private String errorKey;

   public JDException()
   {
      this(910000, new Object[]{"Unknown Exception!"}, null);
   }
   public JDException (int errorID, Object[] args, Throwable t)
   {
      super(Resource.getError(errorID, args, "resource/JDError"), t);
      // Keeps IDs longer than six digits as they are and prefixes one '0' otherwise: 12345 gives
      // "012345", 910000 gives "0910000".
      errorKey = String.valueOf(errorID).length() > 6 ? String.valueOf(errorID) : '0' + String.valueOf(errorID);
   }

   public JDException(int errorID, Object[] args)
   {
      this(errorID, args, null);
   }
   /**
    * t must be non-null, since its toString becomes the message argument.
    */
   public JDException(int errorID, Throwable t)
   {
      this(errorID, new Object[]{t.toString()}, t);
   }
   public JDException(int errorID){
      this(errorID, null, null);
   }
   public JDException(Throwable t){
      this(910000, new Object[]{t.toString()}, t);
   }

   public String getErrorKey(){
      return errorKey;
   }

}
