package lifeVenture.main;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs a test class inside MicroEmulator as the phone host runs the game: a headless 240x320
 * device and MicroEmulator's MIDlet class loader, which rewrites the classes as the host does.
 * Each test class gets a loader of its own, so its game statics start fresh, and an empty phone
 * memory for its record stores.
 */
public final class Host extends BlockJUnit4ClassRunner {
	private static Common emulator;

	public Host(Class testClass) throws Exception {
		super(load(testClass));
	}

	private static synchronized Class load(Class testClass) throws Exception {
		if (emulator == null) {
			emulator = new Common(new EmulatorContext() {
				private DisplayComponent displayComponent = new NoUiDisplayComponent();
				private InputMethod inputMethod = new J2SEInputMethod();
				private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				private FontManager fontManager = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() {
					return displayComponent;
				}

				public InputMethod getDeviceInputMethod() {
					return inputMethod;
				}

				public DeviceDisplay getDeviceDisplay() {
					return deviceDisplay;
				}

				public FontManager getDeviceFontManager() {
					return fontManager;
				}

				public InputStream getResourceAsStream(String name) {
					return MIDletResourceLoader.classLoader.getResourceAsStream(name.substring(1));
				}

				public boolean platformRequest(String url) {
					return false;
				}
			});
			emulator.initParams(new ArrayList(Arrays.asList(new String[] { "--resizableDevice", "240", "320" })),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
		MemoryRecordStoreManager records = new MemoryRecordStoreManager();
		records.init(emulator);
		emulator.setRecordStoreManager(records);
		MIDletClassLoader loader = new MIDletClassLoader(Host.class.getClassLoader()) {
			// JUnit and MicroEmulator are shared with the class path; the game and its tests load here
			public boolean classLoadByParent(String name) {
				return name.startsWith("org.") || super.classLoadByParent(name);
			}
		};
		loader.configure(new MIDletClassLoaderConfig(), true);
		loader.addClassURL("game.GameManager");
		loader.addClassURL(testClass.getName());
		MIDletResourceLoader.classLoader = loader;
		// as in the host, the game's MIDlet is the current one, whose class finds the images
		MIDletBridge.setCurrentMIDlet((MIDlet) loader.loadClass("lifeVenture.main.MainMIDlet").newInstance());
		return loader.loadClass(testClass.getName());
	}
}
