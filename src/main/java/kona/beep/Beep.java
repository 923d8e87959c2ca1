package kona.beep;

/** 
 * Beep :
 * Interface provides way to make sound.
 */
public interface Beep
{
	/**
	 * requestBeep is function to generate beep based on ToneFamily.
	 * 
	 * @param ToneFamilyName - Name of the tone family file
	 * 
	 * @exception BeepException(non-Javadoc) in case of any error
	 * 
	 */
	public void requestBeep(String ToneFamilyName) throws BeepException;

   /**
    * requestBeep is function to generate the default beep.
    * 
    * @exception BeepException(non-Javadoc) in case of any error
    * 
    */
	public void requestBeep() throws BeepException;
}
