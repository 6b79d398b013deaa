/*
 * Wraps a context so its resources use the language stored in preferences; getInstance hands out
 * one shared manager, created on first use.
 */
package eu.obvano.motveu.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the language saved under "language" in the default shared preferences. Without a saved
 * language the context is returned as it is.
 */
public class LocaleManager {

    private static LocaleManager instance;

    public static synchronized LocaleManager getInstance() {
        if (instance == null) instance = new LocaleManager();
        return instance;
    }

    public Context wrap(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", null);
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Locale locale = new Locale(language);
        // Also changes the process-wide default locale, which code that formats with
        // Locale.getDefault(), such as VodUtils, then uses.
        Locale.setDefault(locale);
        // Copies the current configuration so that only the locale differs and the context's own
        // configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
