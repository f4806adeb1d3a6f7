package pl.b4c.bania.fragment.listener;

/**
 * Receives the nickname from the register button; the result is returned to the caller.
 */
public interface OnRegisterFragmentListener
{
    // Metoda wywolywana w momencie wcisniecia przycsku rejestracji.
    public boolean onRegisterButtonClick(String nickname);
}
