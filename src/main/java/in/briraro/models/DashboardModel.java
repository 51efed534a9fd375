/*
 * Pairs a display label with an int image resource ID for one dashboard item.
 */
package in.briraro.models;

public class DashboardModel {

    private String Item;
    private int ImageId;


    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }


    public int getImageId() {
        return ImageId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }


    /**
     * This is the only constructor, so every instance is built with both the label and the image
     * ID set.
     */
    public DashboardModel(String name, int imageId) {

        Item = name;

        ImageId = imageId;

    }
}
