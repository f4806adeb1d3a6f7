package pl.b4c.bania.helper;

public class TimeHelper
{
    // Metoda zamienia liczbe sekund na tekst w formacie H:MM:SS (np. 3725 -> "1:02:05").
    public static String ConvertSecondToHHMMString(long seconds)
    {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        return String.format("%d:%02d:%02d", hours, minutes, secs);
    }
}
