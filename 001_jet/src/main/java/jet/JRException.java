/*
 * Exception carrying an integer error ID, with its message taken from the JRError bundle.
 */
package jet;

public class JRException extends JException
{
   private int errorKey;
   /**
    * errorKey stays 0 here and in the Throwable-only constructor.
    */
   public JRException()
   {
   }
   public JRException (int errorID, Object[] args, Throwable t)
   {
      super(Resource.getError(errorID, args, "resource/JRError"), t);
      errorKey = errorID;
   }

   public JRException(int errorID, Throwable t)
   {
      this(errorID, null, t);
      errorKey = errorID;
   }
   public JRException(int errorID){
      super(Resource.getError(errorID, null, "resource/JRError"));
      errorKey = errorID;
   }
   public JRException(Throwable t){
      super(t);
   }
   public int getErrorKey(){
      return errorKey;
   }
}
