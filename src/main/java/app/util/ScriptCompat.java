/*
 * Finds a locale's likely writing script by first filling in likely subtags, using a different
 * route for each Android version. From N onward it uses ICU's ULocale. On Lollipop to M it calls
 * libcore.icu.ICU.addLikelySubtags(Locale) through reflection, and below Lollipop it uses the
 * String-based getScript and addLikelySubtags from the same class. The static initializer looks up
 * these reflective methods once and stores them in the static fields that getLikelyScript invokes.
 */
package app.util;

import android.icu.util.ULocale;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class ScriptCompat {

    /**
     * Only set below Lollipop; null elsewhere or if the lookup failed.
     */
    public static Method getScriptMethod;

    /**
     * Takes a String below Lollipop and a Locale on Lollipop to M.
     */
    public static Method addLikelySubtagsMethod;

    public static final class LocaleHelper {
        public static String getScript(Locale locale) {
            return locale.getScript();
        }
    }

    public static final class ULocaleHelper {
        public static ULocale addLikelySubtags(Object uLocale) {
            return ULocale.addLikelySubtags((ULocale) uLocale);
        }

        public static ULocale forLocale(Locale locale) {
            return ULocale.forLocale(locale);
        }

        public static String getScript(Object uLocale) {
            return ((ULocale) uLocale).getScript();
        }
    }

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                final Class<?> cls = Class.forName("libcore.icu.ICU");
                getScriptMethod = cls.getMethod("getScript", new Class[]{String.class});
                addLikelySubtagsMethod = cls.getMethod("addLikelySubtags", new Class[]{String.class});
            } catch (Exception e) {
                // After a failed lookup, getLikelyScript returns null on these versions.
                getScriptMethod = null;
                addLikelySubtagsMethod = null;
                Log.w("ICUCompat", e);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                addLikelySubtagsMethod = Class.forName("libcore.icu.ICU").getMethod("addLikelySubtags", new Class[]{Locale.class});
            } catch (Exception e) {
                // On Lollipop to M a missing method makes class initialization fail.
                throw new IllegalStateException(e);
            }
        }
    }

    public static String getLikelyScript(Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ULocaleHelper.getScript(ULocaleHelper.addLikelySubtags(ULocaleHelper.forLocale(locale)));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Invoked with a null receiver because the ICU method is static.
                return LocaleHelper.getScript((Locale) addLikelySubtagsMethod.invoke(null, new Object[]{locale}));
            } catch (InvocationTargetException | IllegalAccessException e) {
                Log.w("ICUCompat", e);
                // Falls back to the script the locale already carries, which is empty when it
                // carries none.
                return LocaleHelper.getScript(locale);
            }
        } else {
            String localeName = locale.toString();
            Method addLikelySubtags = addLikelySubtagsMethod;
            if (addLikelySubtags != null) {
                try {
                    // If this fails, the unexpanded locale name is kept and passed to getScript.
                    localeName = (String) addLikelySubtags.invoke(null, new Object[]{localeName});
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Log.w("ICUCompat", e);
                }
            }
            String script = null;
            if (localeName != null) {
                try {
                    Method getScript = getScriptMethod;
                    if (getScript != null) {
                        script = (String) getScript.invoke(null, new Object[]{localeName});
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Log.w("ICUCompat", e);
                }
            }
            // Null when getScript is unavailable or its call failed.
            return script;
        }
    }
}
