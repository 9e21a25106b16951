package com.garbelix.photoselector.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * gives a context whose resources use the SDK's language
 */
public class LanguageUtils {

    public static Context attachLanguages(Context context, Locale locale) {
        return createLanguagesContext(context, locale);
    }

    public static Context createLanguagesContext(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
