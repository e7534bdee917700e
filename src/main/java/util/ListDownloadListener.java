package util;

public interface ListDownloadListener {
	/** newList is true when the downloaded list differs from the one held before. */
	void onDownloaded(boolean newList);
}
