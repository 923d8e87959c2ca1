/*
 * Checks PopupWindow against the HMIGateWay bus. drawPopup returns the popup id from the reply and
 * sends the message, caption, timeout and display-off flag. Only the close event for the drawn id
 * reaches the listener. A null message, or a reply without an id, gives -1.
 */
package kona.utils;

import static org.junit.Assert.assertEquals;

import headunit.WithHeadUnit;

import org.junit.Test;

/**
 * The global popup against the head-unit stand-in: its id, its closing signal, and the cases that
 * give -1.
 */
public class PopupWindowTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.HMIGateWay";

	@Test
	public void drawPopupAndReceiveItsClosing() throws Exception {
		final StringBuffer closed = new StringBuffer();
		PopupWindow popup = PopupWindow.getInstance();
		popup.addPopupWindowListener(new PopupWindowListener() {
			public void notifyPopupClosed(int popupId, String reason, String button) {
				synchronized (closed) {
					closed.append(popupId).append(' ').append(reason).append(' ').append(button).append(';');
					closed.notifyAll();
				}
			}
		});
		// The reply here carries id 7, the same reply the second test restores in its finally; the
		// null second button does not appear in the request JSON.
		assertEquals(7, popup.drawPopup("Hi", "OK", null, 5, false));
		assertEquals("{\"msg\":\"Hi\",\"btn1Caption\":\"OK\",\"timeout\":5,\"showonDisplayoff\":false}",
				unit.awaitCall(BUS, "displayGlobalPopup", 5000));
		// A popup this instance did not draw is not reported.
		unit.emit(BUS, "globalPopupClosed", "{\"popupid\":9,\"reason\":\"timeout\",\"btnPressed\":\"\"}");
		unit.emit(BUS, "globalPopupClosed", "{\"popupid\":7,\"reason\":\"button\",\"btnPressed\":\"OK\"}");
		// Waits under the buffer's monitor in 200 ms steps for up to five seconds. The event for
		// id 9 is emitted first, so reporting it would put extra text before "7 button OK;".
		synchronized (closed) {
			long end = System.currentTimeMillis() + 5000;
			while (closed.length() == 0 && System.currentTimeMillis() < end) {
				closed.wait(200);
			}
		}
		popup.deletePopupWindowListener();
		assertEquals("7 button OK;", closed.toString());
	}

	@Test
	public void nullMessageOrReplyWithoutIdGivesMinusOne() throws Exception {
		PopupWindow popup = PopupWindow.getInstance();
		// A null message gives -1.
		assertEquals(-1, popup.drawPopup(null, "OK", null, 5, false));
		unit.reply(BUS, "displayGlobalPopup", "{\"displayGlobalPopupResult\":{}}");
		try {
			assertEquals(-1, popup.drawPopup("Hi", "OK", "Cancel", 5, true));
		} finally {
			unit.reply(BUS, "displayGlobalPopup", "{\"displayGlobalPopupResult\":{\"popupid\":7}}");
		}
	}
}
