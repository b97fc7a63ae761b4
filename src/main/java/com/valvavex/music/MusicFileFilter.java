package com.valvavex.music;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Collects the names of .mp3 and .wma files into the given list.
 */
final class MusicFileFilter implements FilenameFilter {
	private MusicScanner scanner;
	private final ArrayList files;
	
	MusicFileFilter(MusicScanner scanner, ArrayList files) {
		this.scanner = scanner;
		this.files = files;
	}
	
	// Collects matching names into the list; the returned array itself is not used.
	public final boolean accept(File dir, String filename) {
		String name = filename.toLowerCase();
		// The match ignores case, so "SONG.MP3" matches, but the name is stored as given.
		if (name.endsWith(".mp3") || name.endsWith(".wma")) {
			files.add(filename);
		}
		return false;
	}
}
