/*
 * Presses KEY_NUM0 on screen 1 and waits until the emulator's current MIDlet is no longer the
 * client. The 300 ms pause comes first because this press bypasses Phone.key, which would add it.
 */
package se.norlefen.epicbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitOnHomeEndsTheGame() {
		Phone.home();
		assertEquals(1, Phone.screenId());
		Phone.pause(300);
		Phone.display().keyPressed(Canvas.KEY_NUM0);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.client);
		assertNotSame(Phone.client, MIDletBridge.getCurrentMIDlet());
	}
}
