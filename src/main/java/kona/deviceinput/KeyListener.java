/*
 * Receives key events as int codes; onSteps adds a step count.
 */
package kona.deviceinput;

public interface KeyListener {

	public void onKeyUp(int keyCode);
	public void onKeyDown(int keyCode);
	public void onSteps(int keyCode,int stepCount);
}
