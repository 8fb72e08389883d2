/*
 * Works out where the app can store files: the primary external storage directory plus, when one
 * can be found, a removable card. Both paths are kept in a private preferences file named by
 * PREFERENCES_Storage, and each of the four preference getters and setters also records the passed
 * Context in mContext. getPath ties the steps together: it reads the stored card value and calls
 * isSDCardURI, which scans mount output through getExternalMounts and stores any mount point it
 * finds. If none is found, getPath resolves the stored value as a tree URI; it then creates the
 * video folders under both roots and returns the free space of each root that exists. getSDCardAll
 * and getStorageDirectories only gather candidate paths into String_Array and log them.
 */
package media.teaching.pabulam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class StoragePath {

/**
 * Name of the preferences file; the two Share_ constants below are keys inside it.
 */
public static final String PREFERENCES_Storage           = "Storage";
public static final String Share_DefaultPath= "DefaultPath";
public static final String Share_SDCardPath= "SDCardPath";
/**
 * Keys of each map that getPath puts in Path_Array: Key_Path holds the absolute path and Key_Size
 * the free bytes as a decimal string.
 */
public static final String Key_Path = "Path";
public static final String Key_Size = "Size";
/**
 * Evaluated once when the class loads, so it keeps the primary storage path as it was at that
 * moment.
 */
public static final String strInternalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
/**
 * Reassigned by every preference accessor, so it holds whichever handle was fetched last.
 */
public static SharedPreferences sharedpreferences_Storage;
/**
 * Replaced by a new list on each getPath call; a caller holding an earlier list keeps the old
 * contents.
 */
public static ArrayList<HashMap<String, String>> Path_Array;
public static Context mContext=null;
/**
 * getSDCardAll clears this list and fills it again on every call; getStorageDirectories appends to
 * it.
 */
public static ArrayList<String> String_Array = new ArrayList<String>();

/**
 * Saves strPath under Share_DefaultPath; commit writes synchronously before returning.
 */
public static void setDefaultPath(Context mContext, String strPath)
{
	StoragePath.mContext=mContext;  
	sharedpreferences_Storage = mContext.getSharedPreferences(PREFERENCES_Storage, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sharedpreferences_Storage.edit();
	editor.putString(Share_DefaultPath, strPath); 
    editor.commit();
}

/**
 * Returns the saved default path, or an empty string when none was ever saved.
 */
public static String getDefaultPath(Context mContext)
{
	StoragePath.mContext=mContext;  
	sharedpreferences_Storage = mContext.getSharedPreferences(PREFERENCES_Storage, Context.MODE_PRIVATE);
	if (sharedpreferences_Storage.contains(Share_DefaultPath))
	{
		return sharedpreferences_Storage.getString(Share_DefaultPath, "");
	}		
	else
	{
		return "";
	}
}

/**
 * Saves the card location; getPath later treats the value either as a file path or as a tree URI
 * string.
 */
public static void setSDCardPath(Context mContext, String strPath)
{
	StoragePath.mContext=mContext;  
	sharedpreferences_Storage = mContext.getSharedPreferences(PREFERENCES_Storage, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sharedpreferences_Storage.edit();
	editor.putString(Share_SDCardPath, strPath); 
    editor.commit();
}

/**
 * Returns the stored card value, or an empty string when nothing was stored.
 */
public static String getSDCardPath(Context mContext)
{

	StoragePath.mContext=mContext;  
	sharedpreferences_Storage = mContext.getSharedPreferences(PREFERENCES_Storage, Context.MODE_PRIVATE);
	if (sharedpreferences_Storage.contains(Share_SDCardPath))
	{
		return sharedpreferences_Storage.getString(Share_SDCardPath, "");
	}		
	else
	{
		return "";
	}
}

// Returns true when no mounted SD card path exists; otherwise stores that path.
public static boolean isSDCardURI(Context context)
{
		// getExternalMounts never returns null, so an empty result gives new File(""), which does
		// not exist and therefore yields true.
		String strPath=""+ getExternalMounts();
	    boolean boolP=false;
		File f = new File(strPath);
		if (f.exists()) {
			// Side effect: the found mount point overwrites any stored value, including a tree URI
			// saved earlier.
			setSDCardPath(context,strPath);
		   boolP=false;
		}else
		{
		   boolP=true;
		}

	return boolP;
	
}

/**
 * Runs the mount command and picks a removable-card mount point from its output. It falls back to
 * a fixed placeholder for certain devices, or to an empty string. All output is read before
 * parsing; a failure is printed and leaves whatever text was collected so far.
 */
public static String getExternalMounts() {

			String str = "";
			try {
				java.lang.Process process = new ProcessBuilder()
						.command("mount").redirectErrorStream(true).start();

				InputStream inputStream = process.getInputStream();
				// Each chunk read is decoded on its own with the default charset and appended to
				// str.
				byte[] buffer = new byte[1024 * 1024];

				int read;
				while ((read = inputStream.read(buffer)) != -1)

				{
					str = str + new String(buffer, 0, read);
				}

				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String out = "";
			try {

				// Each line is tested alone. Example: "/dev/block/vold/x /mnt/media_rw/sdcard1
				// vfat rw" has no asec and matches the pattern. Of its tokens starting with "/",
				// the first is skipped because it contains vold, so /mnt/media_rw/sdcard1 becomes
				// out.
				String[] lines = str.split("\n");
				for (String line : lines) {

					// Lines that mention asec in any letter case are skipped.
					if (!line.toLowerCase(Locale.US).contains("asec")) {
						// Case-insensitive match: the line must contain vold, then one of the
						// listed filesystem names, then rw, in that order.
						if (line.matches(
								"(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")

						)

						{

							for (String i : line.split(" ")) {
								if (i.startsWith("/")
										&& !i.toLowerCase(Locale.US).contains(
												"vold")) {
									// Later matching tokens and later lines overwrite out, so the
									// last qualifying path in the whole output wins.
									out = i;
								}

							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			if (out == null) {
				out = "";
			}

			if (out.equals("null")) {
				out = "";
			}

			if (out.equals("")) {

				// Only on API 21 and later, and only when nothing was found, two specific device
				// identifiers get the fixed value SD-Card instead of a path.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

					String s = "Device: " + android.os.Build.DEVICE
							+ "   Model: " + android.os.Build.MODEL + " "
							+ android.os.Build.MANUFACTURER;

					if (s.toLowerCase().contains("j7xelte")
							|| s.toLowerCase().contains("sm-j710f")) {
						out = "SD-Card";

					}
				}
			}

			return out;
		}



/**
 * Reads the first dev_mount entry in /system/etc/vold.fstab whose mount point differs from the
 * primary storage path and returns it. The result is empty when the file is missing. Along the way
 * it refills String_Array with that entry, many fixed candidate locations and paths taken from the
 * environment, then logs each one.
 */
public static String getSDCardAll() {
    String sdcardDirectory = null;
	File sdcardFile = null;
	FileReader fileReader = null;
	BufferedReader bufferedReader = null;

	try {
		sdcardDirectory = "";
		sdcardFile = new File("/system/etc/vold.fstab");
		try {
			fileReader = new FileReader(sdcardFile);
		} catch (FileNotFoundException e) {
			sdcardDirectory = "";
			e.printStackTrace();
		}
		if (fileReader != null) {
			try {
				bufferedReader = new BufferedReader(fileReader);
				for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader
						.readLine()) {
					if (readLine.startsWith("dev_mount")) {
						// The third whitespace-separated field is the mount point: "dev_mount
						// sdcard /mnt/sdcard auto" gives /mnt/sdcard. A shorter line throws, and
						// the outer catch prints the error.
						sdcardDirectory = readLine.split("\\s")[2];
						// A mount point equal to the primary storage is skipped and the search
						// goes on; the first other one ends the loop. If every entry equals the
						// primary path, that path is what remains.
						if (Environment.getExternalStorageDirectory()
								.getAbsolutePath().equals(sdcardDirectory))
							continue;
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileReader != null)
						fileReader.close();
					if (bufferedReader != null)
						bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	} catch (Exception e1) {
		e1.printStackTrace();
	}

	try {
		// Cleared first so repeated calls do not pile up entries; the vold.fstab result, possibly
		// empty, always comes first.
		String_Array.clear();
		String_Array.add(sdcardDirectory);
		String_Array.add("/mnt/sdcard/ext_sd");
		String_Array.add("/mnt/external");
		String_Array.add("/mnt/extSdCard");
		String_Array.add("/mnt/extsdcard");
		String_Array.add("/mnt/sdcard");
		String_Array.add("/mnt/sdcard0");
		String_Array.add("/mnt/sdcard1");
		String_Array.add("/mnt/sdcard2");
		String_Array.add("/mnt/sdcard3");
		String_Array.add("/mnt/usbcard1");
		String_Array.add("/mnt/sdcard/external_sd");
		String_Array.add("/mnt/external_sd");
		String_Array.add("/mnt/media_rw/sdcard1");
		String_Array.add("/mnt/emmc");
		String_Array.add("/mnt/sdcard-ext");
		String_Array.add("/mnt/SDCARD0");

		String_Array.add("/removable/microsd");
		String_Array.add("/storage/external_SD");
		String_Array.add("/storage/ext_sd");
		String_Array.add("/storage/sdcard/ext_sd");
		String_Array.add("/storage/removable/sdcard1");
		String_Array.add("/storage/emulated/legacy");
		String_Array.add("/storage/external");
		String_Array.add("/storage/extSdCard");
		String_Array.add("/storage/extsdcard");
		String_Array.add("/storage/sdcard");
		String_Array.add("/storage/sdcard0");
		String_Array.add("/storage/sdcard1");
		String_Array.add("/storage/sdcard2");
		String_Array.add("/storage/sdcard3");
		String_Array.add("/storage/usbcard1");
		String_Array.add("/storage/sdcard/external_sd");
		String_Array.add("/storage/sdcard0/external_sdcard");
		
		String_Array.add("/data/sdext");
		String_Array.add("/data/sdext0");
		String_Array.add("/data/sdext1");
		String_Array.add("/data/sdext2");
		String_Array.add("/data/sdext3");
		String_Array.add("/data/sdext4");
		
		// Values from the environment may repeat entries already in the list; duplicates are kept.
		String_Array.add(Environment.getExternalStorageDirectory().toString());
		final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
		final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");

		// Added here as one string even if it holds several paths; getStorageDirectories below
		// also adds it split into its parts.
		if (!TextUtils.isEmpty(rawExternalStorage)) String_Array.add(rawExternalStorage);
		if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) String_Array.add(rawSecondaryStoragesStr);
		
		getStorageDirectories();

	} catch (Exception e) {
		e.printStackTrace();
	}

	// Only logs the free space of the primary path and of each candidate, and whether the
	// candidate exists; nothing in this loop changes the return value. getFreeSpace returns 0 for
	// a path that does not exist.
	for (int j = 0; j < String_Array.size(); j++) {
		File fInternal = new File(strInternalPath);
		File fExternal = new File(String_Array.get(j));
		Log.e("fInternal", "" + fInternal.getFreeSpace());
		Log.e("fExternal", "" + fExternal.getFreeSpace());

		if (fExternal.exists()) {
			Log.e("fExternal Path", "" + fExternal.getAbsolutePath());
		}
		Log.e("End", "+=================================");
	}
	return sdcardDirectory;
}

/**
 * Appends likely storage roots, built from EXTERNAL_STORAGE, EMULATED_STORAGE_TARGET and
 * SECONDARY_STORAGE, to String_Array without clearing it. Without an emulated target it uses
 * EXTERNAL_STORAGE or a fixed fallback. With one, it joins the target to a user id read from the
 * primary storage path.
 */
public static void getStorageDirectories() {
	try {
		final ArrayList<String> results = new ArrayList<String>();
		final Pattern DIR_SEPORATOR = Pattern.compile("/");  
		final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
		final String rawSecondaryStorages = System.getenv("SECONDARY_STORAGE");
		final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
		
		if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {    
			
        if (TextUtils.isEmpty(rawExternalStorage)) {
        	results.add("/storage/" + "sdcard0");
        } else {
            results.add(rawExternalStorage);
        }
		
    } else{
        
        // Emulated storage: append the numeric user id, if any, to the target path.
    	String rawUserId = "";
		// On API 17 and later, the last segment of the primary path is used if it parses as an
		// integer. /storage/emulated/0 gives 0, so a target of /storage/emulated yields
		// /storage/emulated/0; a non-numeric last segment leaves the bare target.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

			final String path = Environment
						.getExternalStorageDirectory().getAbsolutePath();
				final String[] folders = DIR_SEPORATOR.split(path);
				final String lastFolder = folders[folders.length - 1];
				boolean isDigit = false;
				try {
					Integer.valueOf(lastFolder);
					isDigit = true;
				} catch (NumberFormatException ignored) {
				}
				rawUserId = isDigit ? lastFolder : "";
			}
		// /storage/emulated/0[1,2,...]
		if (TextUtils.isEmpty(rawUserId)) {
			results.add(rawEmulatedStorageTarget);
		} else {
			results.add(rawEmulatedStorageTarget + File.separator + rawUserId);
		}
		
		
	} 
	// Add all secondary storages
	if (!TextUtils.isEmpty(rawSecondaryStorages)) {
		// All Secondary SD-CARDs split into array
		final String[] rawSecondaryStorage = rawSecondaryStorages.split(File.pathSeparator);
		Collections.addAll(results, rawSecondaryStorage);
	}
		
	// Results are copied only after all are gathered, so an exception earlier adds nothing.
	for (int i = 0; i < results.size(); i++) {
		String_Array.add(results.get(i)) ;
	}
	}catch(Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * Builds the list of storage roots with their free space: the primary path first, then the card
 * path if it resolves to an existing location. The list is also kept in Path_Array.
 */
public static ArrayList<HashMap<String, String>> getPath(Context context) {

	String InternalPath=""+strInternalPath;
	// Concatenation would turn a null into the text null, which the check below also treats as no
	// value.
	String SDCardPath=""+getSDCardPath(context);
	
	if (!SDCardPath.equals("") && !SDCardPath.equals("null")) {
		// The stored value is only resolved as a tree URI when no mount point was found. Otherwise
		// the mount path that was just stored is used.
		if (isSDCardURI(context)) {
			Uri uri = Uri.parse(SDCardPath);
			// Turns the stored tree URI into a filesystem path before it is used as a root.
			SDCardPath = FileUtil.getFullPathFromTreeUri(uri, context);
		} else {
			SDCardPath = "" + getSDCardPath(context);
		}
	}
	Path_Array = new ArrayList<HashMap<String, String>>();
	
	final File fInternal = new File(InternalPath);
	final File fExternal = new File(SDCardPath);
	
	try {
		// Creates the visible and hidden video folders under both roots, if missing, before free
		// space is measured.
		File f = new File(InternalPath+URLString.VideoPath);
	    if (!f.exists()) 
	    {
	    	f.mkdirs();
	    }
	    f = new File(InternalPath+URLString.VideoPathHide);
	    if (!f.exists()) 
	    {
	    	f.mkdirs();
	    }
	    f = new File(SDCardPath+URLString.VideoPath);
	    if (!f.exists()) 
	    {
	    	f.mkdirs();
	    }
	    f = new File(SDCardPath+URLString.VideoPathHide);
	    if (!f.exists()) 
	    {
	    	f.mkdirs();
	    }
	} catch (Exception e) {
		e.printStackTrace();
	}
		
		// Each root is listed only if it exists, so the list holds zero, one or two entries. A
		// root with 2000000 free bytes gets Key_Size "2000000".
		if (fInternal.exists()) {
			long S1=fInternal.getFreeSpace();
			HashMap<String, String> map;
			map = new HashMap<String, String>();
			map.put(Key_Path, fInternal.getAbsolutePath());
			map.put(Key_Size,""+S1);
			Path_Array.add(map);
		}
		
		if (fExternal.exists()) {
		
			long S1=fExternal.getFreeSpace();
			HashMap<String, String> map;
			map = new HashMap<String, String>();
			map.put(Key_Path, fExternal.getAbsolutePath());
			map.put(Key_Size,""+S1);
			Path_Array.add(map);
		}
		
		return Path_Array;

	}

}
