/*
 * Process-wide singleton that maps the Language codes to Locale objects, saves the chosen code
 * under the "lang" preference key and applies it to resources. init must run first: it stores the
 * application context and reapplies the saved code, and the other methods read that context.
 * setLanguage updates the application resources' configuration, records the locale, clears the
 * cached code and notifies listeners, while attachBaseContext wraps a context in the recorded or
 * saved locale. getLanguage derives a code from the resource configuration and caches it until the
 * next setLanguage.
 */
package com.garrodor.sdk.component.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.garrodor.sdk.component.common.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LanguageManager {
    private static final String SP_KEY_LANGUAGE = "lang";

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static LanguageManager sInstance;

    /**
     * Application context set by init; null before it runs.
     */
    private Context mContext;

    /**
     * Created by the first addChangedListener and null until then, which removal and setLanguage
     * check for.
     */
    private List<OnChangedListener> mOnChangedListeners;

    // 当前的区域
    private Locale mCurrentLocale;

    // 默认语言
    private String mDefaultLanguage;

    // 当前设定的语言
    private String mCurrentLanguage;

    // 支持的语言
    private final Map<String, Locale> supportedLanguages = new HashMap<>();

    public static LanguageManager getInstance() {
        if (sInstance == null) {
            synchronized (LanguageManager.class) {
                if (sInstance == null) {
                    sInstance = new LanguageManager();
                }
            }
        }
        return sInstance;
    }

    private LanguageManager() {
        // 默认语言
        mDefaultLanguage = Language.ENGLISH;

        // 支持的语言对应的区域
        supportedLanguages.put(Language.ENGLISH, Locale.ENGLISH);
        supportedLanguages.put(Language.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE);
        supportedLanguages.put(Language.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE);
        // Built with the legacy code "in", which Locale reports for Indonesian;
        // getLocalDefaultLanguage maps "in" back to "id".
        supportedLanguages.put(Language.INDONESIAN, new Locale("in", ""));
        supportedLanguages.put(Language.THAI, new Locale("th", ""));
        supportedLanguages.put(Language.JAPAN, Locale.JAPAN);
        supportedLanguages.put(Language.KOREA, Locale.KOREA);
        supportedLanguages.put(Language.GERMAN, Locale.GERMAN);
        // Like the Chinese, Japanese and Korean entries, this carries a country: Locale.FRANCE is
        // fr-FR.
        supportedLanguages.put(Language.FRENCH, Locale.FRANCE);
        supportedLanguages.put(Language.RUSSIAN, new Locale("ru", ""));
        supportedLanguages.put(Language.SPANISH, new Locale("es", ""));
        supportedLanguages.put(Language.PORTUGUESE, new Locale("pt", ""));
    }

    /**
     * Case-insensitive scan over the keys, so "ZH_cn" counts as supported.
     */
    private boolean isLanguageSupported(String language) {
        for (String languageKey : supportedLanguages.keySet()) {
            if (languageKey.equalsIgnoreCase(language)) {
                return true;
            }
        }
        return false;
    }

    public void addChangedListener(OnChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnChangedListeners == null) {
            mOnChangedListeners = new ArrayList<>();
        }
        // Duplicates (by equals) are ignored, so a listener is notified once per change.
        if (!mOnChangedListeners.contains(listener)) {
            mOnChangedListeners.add(listener);
        }
    }

    public Context attachBaseContext(Context context) {
        Locale locale = mCurrentLocale;
        if (null == locale) {
            // Without a prior setLanguage, falls back to the saved code, and then to the
            // application's configured locale; this lookup is exact-case, unlike getLocale.
            String language = SPUtil.standard().getString(SP_KEY_LANGUAGE);
            locale = supportedLanguages.get(language);
            if (locale == null) {
                locale = mContext.getResources().getConfiguration().locale;
            }
        }
        if (locale != null) {
            Log.i("zx", "attach base context" + locale.getLanguage());
            Configuration conf = context.getResources().getConfiguration();
            conf.setLocale(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                conf.setLocales(new LocaleList(locale));
            }
            // The caller must use the returned context, which carries the locale; the passed one
            // is returned unchanged only when no locale was found.
            context = context.createConfigurationContext(conf);
        }
        return context;
    }

    public String getLanguage() {
        if (!TextUtils.isEmpty(mCurrentLanguage)) {
            return mCurrentLanguage;
        }
        // Worked case: a ja-JP configuration meets the JAPAN entry, whose language "ja" matches,
        // so the result is "ja"; an unsupported language such as "it" leaves mDefaultLanguage.
        Locale configLocale = mContext.getResources().getConfiguration().locale;
        // 如果没有包含配置的语言区域，则设置为默认的语言
        mCurrentLanguage = mDefaultLanguage;
        for (Map.Entry<String, Locale> entry : supportedLanguages.entrySet()) {
            // 迭代大陆、台湾、香港
            if ("zh".equalsIgnoreCase(configLocale.getLanguage())) {
                String tag = configLocale.toLanguageTag();
                if (tag.startsWith("zh-Hans") || tag.equalsIgnoreCase("zh-CN")) {
                    mCurrentLanguage = Language.SIMPLIFIED_CHINESE;
                    break;
                } else if (tag.startsWith("zh-Hant") || tag.equalsIgnoreCase("zh-TW")) {
                    mCurrentLanguage = Language.TRADITIONAL_CHINESE;
                    break;
                } else {
                    // 默认
                    mCurrentLanguage = Language.TRADITIONAL_CHINESE;
                    break;
                }
            }
            // Only the language part is compared, so pt-BR matches "pt" and en-GB matches "en".
            if (entry.getValue().getLanguage().equalsIgnoreCase(configLocale.getLanguage())) {
                mCurrentLanguage = entry.getKey();
                break;
            }
        }
        return mCurrentLanguage;
    }

    /**
     * Reads the JVM default locale, not mContext, and returns unsupported codes as they are, for
     * example "it" for Italian.
     */
    public String getLocalDefaultLanguage() {
        Locale defaultLocale = Locale.getDefault();
        String language = defaultLocale.getLanguage();

        if (language.equalsIgnoreCase("zh")) {
            String tag = defaultLocale.toLanguageTag();
            if (tag.startsWith("zh-Hans") || tag.equalsIgnoreCase("zh-CN")) {
                language = Language.SIMPLIFIED_CHINESE;
            } else if (tag.startsWith("zh-Hant") || tag.equalsIgnoreCase("zh-TW")) {
                language = Language.TRADITIONAL_CHINESE;
            } else {
                // 默认
                language = Language.TRADITIONAL_CHINESE;
            }
        }
        if (language.equalsIgnoreCase("in")) {
            return Language.INDONESIAN;
        }
        return language.toLowerCase();
    }

    /**
     * Returns null for a null or unknown code.
     */
    public Locale getLocale(String language) {
        for (String languageKey : supportedLanguages.keySet()) {
            if (languageKey.equalsIgnoreCase(language)) {
                return supportedLanguages.get(languageKey);
            }
        }
        return null;
    }

    public String[] getSupportedLanguages() {
        // The order follows HashMap iteration, not the order of the puts.
        return supportedLanguages.keySet().toArray(new String[0]);
    }


    public void init(Context context) {
        // The application context is kept so that the singleton does not hold an Activity.
        mContext = context.getApplicationContext();
        String language = SPUtil.standard().getString(SP_KEY_LANGUAGE);
        // An empty or unknown saved code makes setLanguage return early; a valid one notifies any
        // listeners registered so far.
        setLanguage(language);
    }

    public void removeChangedListener(OnChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnChangedListeners != null) {
            mOnChangedListeners.remove(listener);
        }
    }

    /**
     * An unsupported code is ignored; the new default only matters the next time getLanguage
     * recomputes, since the cache is not cleared here.
     */
    public void setDefaultLanguage(String defaultLanguage) {
        if (!isLanguageSupported(defaultLanguage)) {
            return;
        }
        mDefaultLanguage = defaultLanguage;
    }

    public void setLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = getLocale(language);
        if (locale == null) {
            return;
        }
        // Clears the cache so the next getLanguage recomputes from the configuration updated
        // below.
        mCurrentLanguage = null;
        mCurrentLocale = locale;
        // Writes only when the saved value differs, compared without case.
        if (!language.equalsIgnoreCase(SPUtil.standard().getString(SP_KEY_LANGUAGE))) {
            SPUtil.standard().set(SP_KEY_LANGUAGE, language);
        }
        Resources resources = mContext.getResources();
        Configuration conf = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale);
            conf.setLocales(new LocaleList(locale));
        } else {
            conf.setLocale(locale);
        }
        // Applies the locale to the application Resources obtained from mContext.
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
        if (mOnChangedListeners != null && !mOnChangedListeners.isEmpty()) {
            // Listeners run synchronously on the caller's thread, in registration order, with the
            // code as passed; because the list is iterated directly, they must not add or remove
            // listeners from inside onChanged.
            for (OnChangedListener l : mOnChangedListeners) {
                l.onChanged(language);
            }
        }
    }

    public interface OnChangedListener {
        void onChanged(String language);
    }
}
