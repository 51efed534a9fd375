package in.briraro.utils;

/**
 * One callback, onDeleted, given the removed item's index.
 */
public interface OnUploadFileAction {
    void onDeleted(int index);
}
