// Stand-in for the update-checker library, under the names Dashboard calls (the library is not
// served by a registry). Construct it, set the listener b, then run a g.a_2 task built from its
// fields: the task reads the latest version from the URL in e, and a_2$1 compares it with the
// installed version in f and calls b.
package com.github.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class a_2 {
    /** Where the latest version is read: this text followed by the package name. */
    public static String updateUrl = "https://play.google.com/store/apps/details?id=";

    public final Context a;
    public b_2 b;
    public com.github.a.a.a.c d;
    /** URL the latest version is read from. */
    public String e;
    /** The installed versionName, "" if unknown. */
    public String f = "";
    public g.a_2 g;

    public a_2(Context context) {
        a = context;
        e = updateUrl + context.getPackageName();
        try {
            f = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /** Told the fetched update (null when the fetch failed) and whether it is newer. */
    public interface b_2 {
        void a(com.github.a.a.b.b_2 update, Boolean hasUpdate);
    }
}
