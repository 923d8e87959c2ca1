/*
 * Checked exception that has only the implicit no-argument constructor, so it carries no message
 * or cause.
 */
package zenlelio.telephony;

public class MobileNetworkException extends Exception
{
}
