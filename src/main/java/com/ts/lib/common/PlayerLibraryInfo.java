package com.ts.lib.common;

import android.os.Build;

import java.util.HashSet;

/**
 * Information about the library.
 */
public final class PlayerLibraryInfo {

    private PlayerLibraryInfo() {
    }

    /**
     * A tag to use when logging library information.
     */
    public static final String TAG = "TsPlayer";

    /**
     * The version of the library expressed as a string, for example "0.1.0".
     */
    public static final String VERSION_2 = "0.1.0";

    /**
     * The version of the library expressed as an integer.
     */
    public static final int VERSION_INT = 20220311;

    /**
     * Whether assertions are enabled in the library.
     */
    public static boolean ASSERTIONS_ENABLED = BuildConfig.DEBUG;

    /**
     * Whether analytics are enabled in the library.
     */
    public static boolean ANALYTICS_ENABLED = BuildConfig.DEBUG;

    /**
     * Follows the build type like the other switches. Unlike TRACE_ENABLED and DUMP_ENABLED, it is
     * not final and can be changed at runtime.
     */
    public static boolean GL_ASSERTIONS_ENABLED = BuildConfig.DEBUG;

    /**
     * Whether trace logging is enabled in the library.
     */
    public static final boolean TRACE_ENABLED = BuildConfig.DEBUG;

    /**
     * Whether log dump is enabled in the library.
     */
    public static final boolean DUMP_ENABLED = BuildConfig.DEBUG;

    /**
     * Gives "PlayerLib/0.1.0". With Build.VERSION.RELEASE "12", the user agent becomes
     * "PlayerLib/0.1.0 (Linux;Android 12) PlayerLib/0.1.0".
     */
    public static final String VERSION_SLASHY = "PlayerLib/" + VERSION_2;

    /**
     * The default user agent to be used by components of the library.
     */
    public static final String DEFAULT_USER_AGENT =
            VERSION_SLASHY
                    + " (Linux;Android "
                    + Build.VERSION.RELEASE
                    + ") "
                    + VERSION_SLASHY;

    /**
     * Guarded by the class lock through the synchronized static methods. "player.core" starts in
     * the string but not in the set.
     */
    private static final HashSet<String> registeredModules = new HashSet<>();
    private static String registeredModulesString = "player.core";

    /**
     * Returns a comma-separated String that lists all registered library modules.
     */
    public static synchronized String registeredModules() {
        return registeredModulesString;
    }

    /**
     * Registers a module that uses this library.
     *
     * @param name The name of the module.
     */
    public static synchronized void registerModule(String name) {
        // HashSet.add returns false for a name seen before, so repeats leave the string unchanged.
        // For example, "ui" then "ui" gives "player.core, ui".
        if (registeredModules.add(name)) {
            registeredModulesString = registeredModulesString + ", " + name;
        }
    }
}
