/*
 * Finds resources by name at run time through getIdentifier against the app's package, so layouts,
 * ids and strings are looked up without a compiled R class.
 */
package com.alnelor.gamecenter.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks the SDK's resources up by name in the app's package.
 */
public class ResUtil {
    private static int get(Context context, String name, String type) {
        // An unknown name gives 0; the id lookups return that as is, while the drawable, color and
        // string getters then throw a not-found exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(get(context, name, "drawable"));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(get(context, name, "color"));
    }

    public static String getString(Context context, String name) {
        return context.getString(get(context, name, "string"));
    }
}
