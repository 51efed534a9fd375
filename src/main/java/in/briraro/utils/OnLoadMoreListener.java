package in.briraro.utils;

/**
 * One callback, onLoadMore, given a list position.
 */
public interface OnLoadMoreListener {
    void onLoadMore(int position);
}
