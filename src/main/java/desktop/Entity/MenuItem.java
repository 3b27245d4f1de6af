/*
 * Plain data holder pairing a menu entry's label with an int icon.
 */
package desktop.Entity;

public class MenuItem {
    public String label;
    public int icon;
}
