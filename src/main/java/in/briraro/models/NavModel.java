/*
 * Immutable pair of a tab label and an int resource id, both fixed at construction.
 */
package in.briraro.models;

public class NavModel {
    private final String tab;
    /**
     * Kept exactly as the constructor received it.
     */
    private final int resource;

    public NavModel(String tab, int resource) {
        this.tab = tab;
        this.resource = resource;
    }

    public String getTab() {
        return tab;
    }

    public int getResource() {
        return resource;
    }
}
