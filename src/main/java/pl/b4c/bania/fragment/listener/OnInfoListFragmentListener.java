/*
 * Host callback from the info list, passing the clicked data item.
 */
package pl.b4c.bania.fragment.listener;

import pl.b4c.bania.api.response.BaniaData;

public interface OnInfoListFragmentListener
{
    public void OnInfoItemClick(BaniaData dataItem);
}
