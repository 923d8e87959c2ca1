/*
 * Checked exception declared by TelematicManager's service methods, built with or without a
 * message.
 */
package kona.automotive;

/**
 * For various internal error condition
 *
 */

public class TelematicException extends Exception
{
    private static final long serialVersionUID = 1L;
    public TelematicException()
    {
       super();
    }
    public TelematicException(String message)
    {
       super(message);
    }
}
