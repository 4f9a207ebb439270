/*
 * Common checked base with the four standard Exception constructors, so callers can catch all its
 * subclasses in one clause.
 */
package jet;

/**
 * Checked base exception of the product; JRException, JDException and JCException carry the
 * resource-keyed messages.
 */
public class JException extends Exception
{
   public JException()
   {
   }
   public JException(String message)
   {
      super(message);
   }
   public JException(String message, Throwable t)
   {
      super(message, t);
   }
   public JException(Throwable t)
   {
      super(t);
   }
}
