/*
 * Holds lock settings as one Java-serialized singleton in the private file saveObject. getInstance
 * records the context, then on the first call loads the saved object or creates defaults. Most
 * setters change a field and then rewrite the whole object through the static save. load and save
 * both use the static context, so getInstance must be called first.
 */
package com.quarevik.selfiepasswordlock.storage;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class LockPreferences implements Serializable {
	private static LockPreferences instance;

	private boolean lockEnabled;
	private boolean gestureEnabled;
	private boolean cameraEnabled;
	private boolean vibrateEnabled;
	private boolean patternEnabled;
	private boolean pinEnabled;
	/**
	 * The constructor starts this at -1, while lockType defaults to 0.
	 */
	private int selectedIndex;
	private String pinCode;
	private String gesturePattern;
	private boolean invisibleGesture;
	private int lockType;
	/**
	 * These start as "" rather than null, so callers' TextUtils.isEmpty checks cover the unset
	 * case.
	 */
	private String clockName = "";
	private String backlightName = "";
	/**
	 * Being static, this is excluded from serialization and is set on each getInstance call.
	 */
	private static Context context;

	public int getLockType() {
		return lockType;
	}

	public void setLockType(int lockType) {
		this.lockType = lockType;
		save();
	}

	public boolean isInvisibleGesture() {
		return invisibleGesture;
	}

	public void setInvisibleGesture(boolean invisibleGesture) {
		this.invisibleGesture = invisibleGesture;
		save();
	}

	public String getGesturePattern() {
		return gesturePattern;
	}

	public void setGesturePattern(String gesturePattern) {
		this.gesturePattern = gesturePattern;
		save();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	// not persisted
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
		save();
	}

	public boolean isPinEnabled() {
		return pinEnabled;
	}

	public void setPinEnabled(boolean pinEnabled) {
		this.pinEnabled = pinEnabled;
		save();
	}

	public boolean isPatternEnabled() {
		return patternEnabled;
	}

	public void setPatternEnabled(boolean patternEnabled) {
		this.patternEnabled = patternEnabled;
		save();
	}

	public boolean isLockEnabled() {
		return lockEnabled;
	}

	public void setLockEnabled(boolean lockEnabled) {
		this.lockEnabled = lockEnabled;
		save();
	}

	public boolean isGestureEnabled() {
		return gestureEnabled;
	}

	// not persisted
	public void setGestureEnabled(boolean gestureEnabled) {
		this.gestureEnabled = gestureEnabled;
	}

	public void setCameraEnabled(boolean cameraEnabled) {
		this.cameraEnabled = cameraEnabled;
		save();
	}
	
	public boolean isCameraEnabled() {
		return this.cameraEnabled;
	}

	/**
	 * This runs only when load returns null, leaving booleans false, pinCode and gesturePattern
	 * null, and selectedIndex at -1.
	 */
	private LockPreferences() {
		this.selectedIndex = -1;
	}

	public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
		save();
	}

	public String getClockName() {
		return clockName;
	}

	public void setClockName(String clockName) {
		this.clockName = clockName;
		save();
	}

	public String getBacklightName() {
		return backlightName;
	}

	public void setBacklightName(String backlightName) {
		this.backlightName = backlightName;
		save();
	}

	public static LockPreferences getInstance(Context ctx) {
		// The context is refreshed before the null check, so save uses the most recent context
		// even after the instance exists.
		LockPreferences.context = ctx;
		if (instance == null) {
			instance = load();
			if (instance == null)
				instance = new LockPreferences();
		}
		return instance;
	}

	private static void closeQuietly(InputStream is, OutputStream os) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Exceptions are printed and swallowed, so a failed write leaves the new value in memory while
	 * the file keeps the old one.
	 */
	private static void save() {
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
			fos = context.openFileOutput("saveObject", Context.MODE_PRIVATE);
			out = new ObjectOutputStream(fos);
			out.writeObject(instance);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The object stream is closed first so its buffered bytes are flushed into the file
			// stream before that stream is closed.
			closeQuietly(null, out);
			closeQuietly(null, fos);
		}

	}

	/**
	 * Any exception (missing file, corrupt data, incompatible class) yields null, and getInstance
	 * then falls back to defaults.
	 */
	private static LockPreferences load() {
		FileInputStream fis = null;
		ObjectInputStream in = null;
		try {
			fis = context.openFileInput("saveObject");
			in = new ObjectInputStream(fis);
			return (LockPreferences) in.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeQuietly(in, null);
			closeQuietly(fis, null);
		}
		return null;

	}
}
