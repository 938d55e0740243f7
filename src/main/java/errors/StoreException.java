/*
 * Server exception carrying a message, constructible only from package errors.
 */
package errors;

public class StoreException extends net.jalriro.ServerException 
{
  StoreException(String message) 
   {
    super(message);
   }
}
