/*
 * Unchecked exception whose message comes either from a numeric key looked up in resource/JSError
 * or from plain text; it can wrap a cause.
 */
package jet;

/**
 * Unchecked counterpart of JSException: the numeric key selects the message from resource/JSError.
 */
public class JSRuntimeException extends RuntimeException
{
   public JSRuntimeException(int errorID, Object[] args, Throwable t)
   {
      super(Resource.getError(errorID, args, "resource/JSError"), t);
   }

   /**
    * Passes null args and a null cause to the lookup.
    */
   public JSRuntimeException(int errorID)
   {
      this(errorID, null, null);
   }

   public JSRuntimeException(String message)
   {
      super(message);
   }

   public JSRuntimeException(Throwable t)
   {
      super(t);
   }
}
