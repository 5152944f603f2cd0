package se.norlefen.epicbrain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import se.norlefen.aclient.Command2;
import se.norlefen.aclient.items.Item;

/** Runs the game in MicroEmulator's headless device, set up as org.microemu.app.Headless does. */
final class Phone {
	/** The platform requests (URLs) the device received. */
	static final Vector requests = new Vector();
	/**
	 * Set by each start(), so a new start replaces the game the tests see.
	 */
	static EpicBrainClient client;

	static EpicBrainClient start() {
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent component = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return display; }
			public FontManager getDeviceFontManager() { return fonts; }
			public java.io.InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
			// Records the URL; false tells the game it need not exit for the request.
			public boolean platformRequest(String url) { requests.addElement(url); return false; }
		};
		Common common = new Common(context);
		// Records are kept in memory; the system class loader gives the game the same static
		// fields, such as Config, that the tests set.
		common.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--appclassloader", "system",
				EpicBrainClient.class.getName() })), new DeviceEntry("Default device", null,
				"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		common.initMIDlet(true);
		client = (EpicBrainClient) MIDletBridge.getCurrentMIDlet();
		// Waits for the first screen, the splash.
		waitFor(() -> display().getCurrent() != null);
		return client;
	}

	/** Starts the game and passes the splash with two key presses, to Home. */
	static GameScreen home() {
		start();
		// The first press passes the title stage, the second the tip stage.
		key(Canvas.KEY_NUM5);
		key(Canvas.KEY_NUM5);
		// Home is built once the game screen has a current event.
		waitFor(() -> client.screen != null && client.screen.currentEvent != null);
		return client.screen;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(client).getDisplayAccess();
	}

	/** A key press on the phone; the game ignores presses within 250 ms of the previous one. */
	static void key(int code) {
		// 300 ms is more than the 250 ms gap the game needs between presses.
		pause(300);
		display().keyPressed(code);
		// Returns only after the press is handled, so the test reads its result.
		settle();
	}

	/** Waits until the phone has handled the events queued so far. */
	static void settle() {
		final boolean[] done = { false };
		// callSerially runs after the events queued before it, so the flag is set only after
		// those.
		display().getDisplay().callSerially(() -> done[0] = true);
		waitFor(() -> done[0]);
	}

	/** Paints the current screen, which lays its items out; its pixels. */
	static int[] paint() {
		// 176 by 220, the size ModesTest also uses as its row width.
		Image image = Image.createImage(176, 220);
		display().paint(image.getGraphics());
		int[] pixels = new int[176 * 220];
		image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
		return pixels;
	}

	static int screenId() {
		return client.screen.currentEvent.id;
	}

	/** The items of the current screen. */
	static Vector items() {
		return client.screen.currentEvent.data;
	}

	/** The first item of the current screen whose command is the action id, or null. */
	static Item button(int id) {
		for (int i = 0; i < items().size(); i++) {
			Item item = (Item) items().elementAt(i);
			// A LevelItem's command is never taken as a button.
			Command2 cmd = item instanceof LevelItem ? null : item.getCommand();
			if (cmd != null && cmd.id == id) {
				return item;
			}
		}
		return null;
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition condition) {
		// Gives up after 15 s and fails the test with an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			pause(20);
		}
	}

	/** The threads running PuzzleBoard.run. */
	static long boardThreads() {
		// Counts the threads with a PuzzleBoard.run frame anywhere in their stack.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
				frame -> frame.getClassName().equals(PuzzleBoard.class.getName()) && frame.getMethodName().equals("run"))).count();
	}

	static void pause(long ms) {
		try {
			// An interrupt ends the pause early and is ignored.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
