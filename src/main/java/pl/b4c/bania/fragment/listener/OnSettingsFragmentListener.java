package pl.b4c.bania.fragment.listener;

/**
 * profil_type is 1 (ski) or 2 (snowboard), as sent by SettingsFBLogoutFragment.
 */
public interface OnSettingsFragmentListener
{
    // Metoda wywolywana w momencie wybrania typu profilu.
    public void onSaveSettings(int profil_type);
    /**
     * SettingsFBLogoutFragment calls this only after the deletion is confirmed.
     */
    public void onDeletUser();
}
