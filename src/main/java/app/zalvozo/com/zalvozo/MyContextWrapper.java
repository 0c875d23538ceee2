/*
 * Builds contexts whose configuration carries a chosen locale and its layout direction, so Arabic
 * resources are laid out right to left.
 */
package app.zalvozo.com.zalvozo;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources use the given language ("en" or "ar"), with the layout
 * direction of that language.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process-wide default locale, which affects formatting outside this
        // context too.
        Locale.setDefault(locale);
        // Copies the configuration, so the passed context keeps its own locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        // The returned wrapper is the new configuration context, not the original context.
        return new MyContextWrapper(context.createConfigurationContext(config));
    }

    /**
     * Wraps a context in the language stored by Languageselector: Arabic, else English.
     */
    public static ContextWrapper wrapInStoredLanguage(Context context) {
        String language = CacheUtil.getStringSharedPreferencess(CacheUtil.LANGUAGE_SELECTED);
        return wrap(context, language.equals(CacheUtil.LANGUAGE_SELECTED_ARABIC) ? "ar" : "en");
    }
}
