/*
 * Receives search progress, reported on a scale that ends at 100.
 */
package com.music.base;

public interface ProgressListener {
	void onProgress(float progress);
}
