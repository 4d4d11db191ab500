/*
 * Implements IFileIO over a hidden folder on external storage: each name maps to a file in that
 * folder, reads load the whole file into memory, writes create the folder and replace the file,
 * and I/O failures are logged instead of thrown.
 */
package com.lorrotix.gamecenter.cache;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the library's folder on external storage, so that they outlive a reinstall.
 */
public class ExternalStorageIO implements IFileIO {
	private static final String TAG = "ExternalStorageIO";
	private static final String FOLDER = ".gamecenter";

	private File file(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(),
				FOLDER), name);
	}

	@Override
	public boolean hasFile(String name) {
		return file(name).isFile();
	}

	@Override
	public byte[] getFile(String name) {
		File f = file(name);
		// Sized from the file's length; a missing file has length 0, but opening it throws and the
		// method returns null.
		byte[] data = new byte[(int) f.length()];
		try (FileInputStream in = new FileInputStream(f)) {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				// Stops early at end of stream, leaving any unread tail of the buffer as zeros.
				if (n < 0)
					break;
				read += n;
			}
			return data;
		} catch (IOException e) {
			Log.w(TAG, "getFile " + name + " error, " + e.getMessage());
			return null;
		}
	}

	@Override
	public void saveFile(String name, byte[] data) {
		File f = file(name);
		// mkdirs makes the folder on first save and does nothing once it exists.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		} catch (IOException e) {
			Log.w(TAG, "saveFile " + name + " error, " + e.getMessage());
		}
	}
}
