/*
 * Client-side exception. The numeric constructors build their message from JCliResource.getError
 * with the id and arguments, passing null when no arguments are given.
 */
package jet;

/**
 * Client exception with messages from resource/JCError.
 */
public class JCException extends JException
{
   public JCException(String message)
   {
      super(message);
   }
   public JCException(String message, Throwable t)
   {
      super(message, t);
   }
   public JCException(int errorID, Object[] args, Throwable t)
   {
      super(JCliResource.getError(errorID, args), t);
   }
   public JCException(int errorID, Throwable t)
   {
      this(errorID, null, t);
   }
   public JCException(int errorID)
   {
      this(errorID, null, null);
   }
}
