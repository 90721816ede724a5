package com.priverex.ossdk.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's package, so the SDK needs no generated R class.
 */
public class IdentifierGetter {

    public static int getLayoutIndentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIDIndentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
