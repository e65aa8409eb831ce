/*
 * Looks up the app's string resources by name through one shared instance, whose Context must be
 * set first; PlatformBase.onInit does this.
 */
package com.s.core.language;

import android.content.Context;

public final class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();
    private Context context;

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The app's string resource of that name, in the device's language. */
    public String getString(String key) {
        // A name with no matching resource gives id 0, for which Context.getString throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }
}
