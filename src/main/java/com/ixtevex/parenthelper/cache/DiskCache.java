/*
 * Keeps downloaded bitmaps as JPEG files in an image-cache directory on external storage. Each
 * file is named from CacheKeys.fromUrl(url) plus ".cache". A hit on load refreshes the file's
 * modification time, and trimCache deletes files oldest first by that time, so the least recently
 * used images are dropped first. Trimming runs when the cache is constructed. Saving is skipped
 * whenever free space falls under 10 MB.
 */
package com.ixtevex.parenthelper.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public final class DiskCache {
	
	/**
	 * Limit in bytes (10,485,760) on the summed length of the .cache files; going over it makes
	 * trimCache delete old files.
	 */
	private static final int CACHE_MAX_SIZE = 10 * 1024 * 1024;

	public DiskCache() {
		// Runs one trim pass for each new instance, before any load or save goes through it.
		trimCache(getCacheDir());
	}
	
	private static int getFreeSpaceMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Multiplies in double so a large block count times the block size cannot overflow int,
		// then truncates to whole mebibytes; 5000 blocks of 4096 bytes give 20,480,000 bytes,
		// reported as 19.
		return (int) ((double) stat.getAvailableBlocks() * stat.getBlockSize() / 1048576);
	}

	public static Bitmap loadBitmap(final String url) {
		String path = getCacheDir()+"/"+toCacheFileName(url);
		File cacheFile = new File(path);
		if (cacheFile.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp == null) {
				// A file that no longer decodes is removed so a later save can write it again; the
				// method then returns null, as on a miss.
				cacheFile.delete();
			} else {
				// Touching the modification time on each hit makes the age order used by trimCache
				// follow last use rather than save time.
				new File(path).setLastModified(System.currentTimeMillis());
				return bmp;
			}
		}
		return null;
	}

	public static void saveBitmap(final Bitmap bitmap, final String url) {
		if (bitmap == null || 10 > getFreeSpaceMb()) {
			return;
		}
		String fileName = toCacheFileName(url);
		String cacheDirPath = getCacheDir();
		File cacheDir = new File(cacheDirPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		File file = new File(cacheDirPath + "/" + fileName);
		try {
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			try {
				// The file is written as JPEG at quality 100, and JPEG does not keep any alpha
				// channel the bitmap has.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
		} catch (FileNotFoundException e) {
			// Failures are only printed; the caller gets no signal, and the bitmap is simply not
			// cached on disk.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	private static String getCacheDir() {
		File cacheDirBase = null;
		if (isSdCardMounted()) {
			cacheDirBase = Environment.getExternalStorageDirectory();
		}
		String base = "";
		if (cacheDirBase != null) {
			base = cacheDirBase.toString();
		}
		// When external storage is not mounted the base is empty, so the path falls back to one
		// rooted at the filesystem root.
		return base + "/JZHelper/ImageCache";
	}

	private static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	private static String toCacheFileName(String url) {
		return CacheKeys.fromUrl(url) + ".cache";
	}
	
	// Deletes the oldest cache files when the cache is too big or free space runs low.
	private boolean trimCache(final String cacheDirPath) {
		// This is null when the directory does not exist or cannot be listed, and that case counts
		// as success.
		File[] allAvailableFiles = new File(cacheDirPath).listFiles();
        if ( allAvailableFiles == null ) {
        	return true;
        }

        if ( !isSdCardMounted() ) {
        	return false;
        }
        
		int cacheSize = 0;
        for ( int i=0;i<allAvailableFiles.length;i++ ) {
            if(allAvailableFiles[i].getName().contains(".cache")) {
                cacheSize += allAvailableFiles[i].length();
            }
        }
        if ( cacheSize > CACHE_MAX_SIZE  || 10 > getFreeSpaceMb()) {
            // Takes 40 percent of all listed entries plus one, oldest first: with 20 entries
            // (int)(8.0 + 1) = 9 are chosen, but only names containing .cache are deleted.
            int removeFactor = (int)( (0.4 * allAvailableFiles.length) + 1 );
            Arrays.sort( allAvailableFiles, new FileAgeComparator(this) );
			for (int i = 0; i < removeFactor && i < allAvailableFiles.length; i++) {
				if (allAvailableFiles[i].getName().contains(".cache")) {
					allAvailableFiles[i].delete();
				}
			}
		}
        // Reports success only when more than 10 MB are free after any deletions.
        if (getFreeSpaceMb() > 10) return true;
     
        return false;
	}
}
