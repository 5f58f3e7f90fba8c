// Stand-in for the update-checker library (see com.github.a.a.a_2): the update that was found.
package com.github.a.a.b;

public final class b_2 {
    /** The latest version, such as "2.1". */
    public final String a;

    public b_2(String latestVersion) {
        a = latestVersion;
    }
}
