package com.ixtevex.parenthelper.cache;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, oldest first, so trimCache deletes the least recently used
 * entries.
 */
class FileAgeComparator implements Comparator {
	final DiskCache diskCache;
	FileAgeComparator(DiskCache diskCache) {
		super();
		this.diskCache = diskCache;
	}

	public final int compare(Object file1, Object file2) {
		return ((File)file1).lastModified() <= ((File)file2).lastModified() ? (( (File)file1)
				.lastModified() == ((File)file2).lastModified() ? 0 : -1) : 1;
	}
}
