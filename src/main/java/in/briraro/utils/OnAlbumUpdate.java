package in.briraro.utils;

/**
 * Two callbacks, each given the index of the affected item.
 */
public interface OnAlbumUpdate {
    void onDeleted(int index);

    void onEdit(int index);
}
