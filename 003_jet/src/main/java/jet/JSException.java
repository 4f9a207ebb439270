/*
 * Checked exception built from a numeric error key, which Resource.getError looks up in
 * resource/JSError, or from literal text that may be formatted with arguments.
 */
package jet;

/**
 * Checked exception of the report server; a numeric key selects its message from resource/JSError,
 * formatted with the given arguments.
 */
public class JSException extends JException
{
   public JSException()
   {
   }

   /**
    * The shorter overloads pass null for args and for the cause.
    */
   public JSException(int errorID, Object[] args, Throwable t)
   {
      super(Resource.getError(errorID, args, "resource/JSError"), t);
   }

   public JSException(int errorID, Throwable t)
   {
      this(errorID, null, t);
   }

   public JSException(int errorID)
   {
      this(errorID, null, null);
   }

   public JSException(Throwable t)
   {
      super(t);
   }

   public JSException(String message, Object[] args, Throwable t)
   {
      // Formats only when args is given: "Task {0} failed" with {"t1"} becomes "Task t1 failed",
      // while with null args the braces stay as written.
      super(args == null ? message : java.text.MessageFormat.format(message, args), t);
   }

   public JSException(String message)
   {
      super(message);
   }

   public JSException(String message, Throwable t)
   {
      super(message, t);
   }
}
