/*
 * Unchecked, carrying only a message, so it passes through methods that declare no exceptions.
 */
package jet.client.api;

/**
 * The user cancelled the login dialog; thrown out of the authenticator, so unchecked.
 */
public class LoginCanceledException extends RuntimeException
{
   public LoginCanceledException(String message)
   {
      super(message);
   }
}
