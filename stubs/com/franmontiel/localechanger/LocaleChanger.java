/*
 * Stand-in for LocaleChanger, which no registry here serves: keeps the app's locale, one of the
 * supported ones, and applies it to the app's resources, to the default Locale and to the
 * contexts of the screens.
 */
package com.franmontiel.localechanger;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.List;
import java.util.Locale;

public final class LocaleChanger {
    private static final String PREFS = "LocaleChanger";
    private static Context context;
    private static Locale locale;

    private LocaleChanger() {
    }

    /**
     * The locale is the one set before (kept in preferences), else the supported one that the
     * system's language matches, else the first supported one.
     */
    public static void initialize(Context appContext, List<Locale> supportedLocales) {
        context = appContext.getApplicationContext();
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("locale", null);
        if (saved != null) {
            locale = Locale.forLanguageTag(saved);
        } else {
            Locale system = Locale.getDefault();
            locale = supportedLocales.get(0);
            for (Locale l : supportedLocales) {
                if (l.getLanguage().equals(system.getLanguage())) {
                    locale = l;
                    break;
                }
            }
        }
        apply();
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("locale", newLocale.toLanguageTag()).apply();
        apply();
    }

    public static void onConfigurationChanged() {
        apply();
    }

    /**
     * A screen's context in the app's locale.
     */
    public static Context configureBaseContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocales(new LocaleList(locale));
        return base.createConfigurationContext(config);
    }

    @SuppressWarnings("deprecation")
    private static void apply() {
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocales(new LocaleList(locale));
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
