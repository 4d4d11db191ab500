/*
 * Finds a user id in order: the UID file on external storage, the UID preferences entry, then the
 * system ANDROID_ID. A random UUID is used when that ID is null, empty or the listed value. Only a
 * newly made id is written to both stores, so an id found in one store is not copied to the other.
 */
package com.lorrotix.gamecenter.utils;

import android.provider.Settings;

import com.lorrotix.gamecenter.Platform;
import com.lorrotix.gamecenter.cache.DMCache;
import com.lorrotix.gamecenter.cache.ExternalStorageIO;
import com.lorrotix.gamecenter.cache.IFileIO;
import com.lorrotix.gamecenter.cache.PreferencesCache;

import java.util.UUID;

public class AndroidID extends DMCache {

	private static final String ID_FILE_NAME = "UID";
	private String userId = null;
	private IFileIO fileIO = null;

    public AndroidID() {
        if(hasSDCard()){
            fileIO = new ExternalStorageIO();
            if(fileIO.hasFile(ID_FILE_NAME)){
                userId = new String(fileIO.getFile(ID_FILE_NAME));
            }
        }
        if(userId == null){
            // fall back to internal cache
            PreferencesCache pc = PreferencesCache.getInstance(Platform.getActivity());
            if(pc.isExist(ID_FILE_NAME)){
                userId = pc.getString(ID_FILE_NAME);
            }
        }
        if(userId == null){
            userId = Settings.Secure.getString(Platform.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            // 9774d56d682e549c is treated as an invalid id
            if(userId == null || userId.equals("") || userId.equals("9774d56d682e549c")){
                // Generated ids start with an underscore, followed by the 36-character UUID
                // string.
                userId = "_" + UUID.randomUUID();
            }
            // fileIO is set only when hasSDCard() was true, so without external storage the id
            // lives in preferences alone.
            if(fileIO != null){
                fileIO.saveFile(ID_FILE_NAME, userId.getBytes());
            }
            PreferencesCache.getInstance(Platform.getActivity()).putString(ID_FILE_NAME, userId);
        }
    }

    public String getAndroidId() {
        return userId;
    }
}
