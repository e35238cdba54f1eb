/*
 * Language codes and region names as string constants; the codes are the keys LanguageManager maps
 * to Locale objects. The Chinese variants carry an underscore region suffix, while the others are
 * bare two-letter codes.
 */
package com.garrodor.sdk.component.language;

public final class Language {
    public final static String SIMPLIFIED_CHINESE = "zh_CN";

    public final static String TRADITIONAL_CHINESE = "zh_TW";

    public final static String ENGLISH = "en";

    public final static String INDONESIAN = "id";

    public final static String THAI = "th";

    public final static String JAPAN = "ja";

    public final static String KOREA = "ko";

    public final static String GERMAN = "de";

    public final static String FRENCH = "fr";

    public final static String RUSSIAN = "ru";

    public final static String SPANISH = "es";

    public final static String PORTUGUESE = "pt";

    /**
     * An inner class, but its constants are compile-time static fields, read as Language.Region.JP
     * with no instance.
     */
    public class Region {
        public final static String Global = "global";
        public final static String JP = "jp";
        public final static String KOREA = "ko";
    }
}
