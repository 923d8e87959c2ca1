package kona.platform;

import java.util.Locale;

/**
 * Implementations are passed the new locale each time the system locale changes.
 */
public interface LocaleChangeListener {

    /**
     * This api will be used to notify the locale change.
     */
    public void onLocaleChange(Locale locale);
}
