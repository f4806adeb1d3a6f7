/*
 * Host callback from the podchody list, passing the clicked data item.
 */
package pl.b4c.bania.fragment.listener;

import pl.b4c.bania.api.response.BaniaData;

public interface OnPodchodyFragmentListener
{
    public void OnInfoItemClick(BaniaData dataItem);
}
