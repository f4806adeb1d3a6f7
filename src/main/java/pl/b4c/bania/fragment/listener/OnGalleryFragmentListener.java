/*
 * Host callback from the gallery fragment, passing the clicked item's path.
 */
package pl.b4c.bania.fragment.listener;

public interface OnGalleryFragmentListener
{
    public void OnInfoItemClick(String path);
}
