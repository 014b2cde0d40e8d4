/*
 * Orders files by last-modified time, oldest first, so trimming in the disk cache deletes the
 * least recently touched files.
 */
package com.ixtevex.parenthelper.cache;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator<File> {
	final DiskCache diskCache;
	FileAgeComparator(DiskCache diskCache) {
		super();
		this.diskCache = diskCache;
	}

	public final int compare(File file1, File file2) {
		// Times of 100 and 200 give -1, and equal times give 0.
		return file1.lastModified() <= file2.lastModified() ? (file1.lastModified() == file2
				.lastModified() ? 0 : -1) : 1;
	}
}
