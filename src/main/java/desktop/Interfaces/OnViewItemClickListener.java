/*
 * Callback for an item click, identified by index and subindex.
 */
package desktop.Interfaces;

public interface OnViewItemClickListener {
    void onItemClick(int index, int subindex);
}
