/*
 * Host callback from the profits list: clicked item, and a request to load more.
 */
package pl.b4c.bania.fragment.listener;

import pl.b4c.bania.api.response.ProfitsDataData;

public interface OnProfitsListFragmentListener
{
    public void OnInfoItemClick(ProfitsDataData dataItem);
    public void OnLoadingMore();
}
