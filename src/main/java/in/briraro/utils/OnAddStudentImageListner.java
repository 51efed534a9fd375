package in.briraro.utils;

/**
 * One callback, onAddClicker, given the item's list position.
 */
public interface OnAddStudentImageListner {
    void onAddClicker(int position);
}
