/*
 * Keeps a list of strings and persists it by Java-serializing the whole singleton to the private
 * file app_lock_data. getInstance stores the given context in a static field, then on the first
 * call deserializes the saved instance or, if that yields nothing, constructs a new one. Each
 * mutator rewrites the file through save. load and save both depend on that static context, so
 * getInstance must run before them.
 */
package com.quarevik.selfiepasswordlock.storage;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppLockStorage implements Serializable {
	private static AppLockStorage instance;
	/**
	 * Being static, the context is not written by serialization; it is replaced on every
	 * getInstance call.
	 */
	private static Context context;
	private List<String> entries = new ArrayList<String>();

	private AppLockStorage() {
		save();
	}

	public static AppLockStorage getInstance(Context ctx) {
		AppLockStorage.context = ctx;
		if (instance == null) {
			// Any read failure makes load return null, including a missing file on first run, and
			// the code then falls through to a new instance.
			instance = load();
			if (instance == null)
				instance = new AppLockStorage();
		}
		return instance;
	}

	private static AppLockStorage load() {
		ObjectInputStream input = null;
		FileInputStream filein = null;
		try {
			filein = context.openFileInput("app_lock_data");
			input = new ObjectInputStream(filein);
			// The object written by save comes back with its entries list included.
			return (AppLockStorage) input.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (filein != null) {
				try {
					filein.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public List<String> getEntries() {
		return entries;
	}

	/**
	 * Every change rewrites the whole file, so the cost grows with the list size.
	 */
	public void addEntry(String string) {
		entries.add(string);
		save();
	}

	public void clearEntries() {
		// This swaps in a new list rather than clearing the old one, so a list obtained earlier
		// from getEntries keeps its contents.
		entries = new ArrayList<String>();
		save();
	}

	public void removeEntry(String entry) {
		// Only the first equal string is removed, so a value added twice needs two removals.
		entries.remove(entry);
		save();
	}

	public void save() {
		ObjectOutput objectOutput = null;
		OutputStream outs = null;
		try {
			outs = context.openFileOutput("app_lock_data",
					Context.MODE_PRIVATE);
			objectOutput = new ObjectOutputStream(outs);
			// This serializes the static instance field, which is the same object as this once
			// getInstance has returned it.
			objectOutput.writeObject(instance);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objectOutput != null) {
				try {
					objectOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outs != null) {
				try {
					outs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
