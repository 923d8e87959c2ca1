/*
 * Checked exception that requestBeep may throw, built with or without a message.
 */
package kona.beep;

/**Beep Exception.
 * 
 */
public class BeepException extends Exception
{
   private static final long serialVersionUID = 1L;

   public BeepException()
   {
   		super();
   		
   }
   
   public BeepException(String message)
   {
   		super(message);
   		
   }

}
