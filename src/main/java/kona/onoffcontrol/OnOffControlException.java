package kona.onoffcontrol;

/**
 * Checked exception declared by every OnOffControl call, with an optional message.
 */
public class OnOffControlException extends Exception
{
	/**
     * Default Constructor
     */
    public OnOffControlException()
    {
        super();
    }

    /**
     * OnOffControlException Constructor with string parameter
     * 
     * @param msg
     *            : Exception msg
     */
    public OnOffControlException(String msg)
    {
        super(msg);
    }
}
