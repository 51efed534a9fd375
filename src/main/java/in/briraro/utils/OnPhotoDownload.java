package in.briraro.utils;

/**
 * One callback, OnDownloadClick, given the clicked item's position.
 */
public interface OnPhotoDownload {
    void OnDownloadClick(int position);
}
