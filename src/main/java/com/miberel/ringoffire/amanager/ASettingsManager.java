/*
 * Keeps the language list and the single Settings row, loaded once when the singleton is first
 * requested. On first run it seeds languages if the table is empty, and creates settings with a
 * language picked from the device locale; later runs reuse the stored language. Each load stamps
 * the last-used date, saves settings and switches the app resources to the chosen locale.
 */
package com.miberel.ringoffire.amanager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.miberel.ringoffire.RingOfFireApp;
import com.miberel.ringoffire.database.Language;
import com.miberel.ringoffire.database.Settings;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ASettingsManager {

    private static String TAG = ASettingsManager.class.getName();
    private static ASettingsManager instance = null;

    public List<Language> languages = null;
    public Settings settings = null;

    private ASettingsManager() {

    }

    public static ASettingsManager getInstance() {
        if (ASettingsManager.instance == null) {
            ASettingsManager.instance = new ASettingsManager();
            // Loading happens only here, on first creation, using RingOfFireApp's context.
            ASettingsManager.instance.LoadLanguages(RingOfFireApp.getContext());
        }
        return ASettingsManager.instance;
    }

    /**
     * Reads settings, which LoadLanguages always assigns before getInstance returns.
     */
    public static String getIso2() {
        return getInstance().settings.mLanguage;
    }

    public void LoadLanguages(Context context) {
        languages = Language.getAll();
        settings = Settings.getSettings();

        if (languages != null && languages.size() > 0) {
            Log.e(TAG, "Languages loaded with success!");
        } else {
            // Fills the table with English and Portuguese when it holds none.
            languages.add(new Language("en","english","language_english"));
            languages.add(new Language("pt","portuguese","language_portuguese"));
            for (Language lang : languages)
                lang.save();
            Log.e(TAG, "Languages added");
        }

        Locale myLocale;
        /* Load Default Language */
        if (settings == null) {
            myLocale = Locale.getDefault();
            // The device language is matched against language codes. For example, "pt" (in
            // Portugal or Brazil) selects "pt"; anything unmatched falls back to "en".
            String iso2 = myLocale.getLanguage();
            Log.e(TAG, "iso2 = '" + iso2 + "'");
            String defaultLang = "en";
            for (Language lang : languages) {
                // Compared ignoring case, and stored lower-cased.
                if (lang.mCode.equalsIgnoreCase(iso2)) {
                    defaultLang = iso2.toLowerCase();
                    break;
                }
            }
            myLocale = new Locale(defaultLang);
            settings = new Settings();
            settings.mLanguage = defaultLang;
            settings.mLastUsedDate = new Date();
            settings.mRateApp = "";
            settings.mShared = "";

        } else {
            // The locale is built from the stored language, as on first run from the chosen one.
            myLocale = new Locale(settings.mLanguage);
            settings.mLastUsedDate = new Date();
            Log.e(TAG, "Settings Loaded with success!");

        }
        // Saved in both branches, so the last-used date is today after every load.
        settings.save();

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changing the app's resource configuration makes later resource lookups use the chosen
        // language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }
}
