package com.lorrotix.gamecenter.cache;

/**
 * Named files kept by the library.
 */
public interface IFileIO {

	boolean hasFile(String name);

	byte[] getFile(String name);

	void saveFile(String name, byte[] data);
}
