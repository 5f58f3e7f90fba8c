// Stand-in for the update-checker library (see a_2): the callback of the fetch task. It compares
// the fetched version with the installed one, number by number, and tells the checker's listener.
package com.github.a.a;

public final class a_2$1 {
    final a_2 checker;

    public a_2$1(a_2 checker) {
        this.checker = checker;
    }

    /** A null update, from a failed fetch, reports no update. */
    void a(com.github.a.a.b.b_2 update) {
        boolean newer = update != null && isNewer(update.a, checker.f);
        checker.b.a(update, newer);
    }

    /** "1.10" is newer than "1.9"; a missing part counts as 0, so "2" equals "2.0". */
    static boolean isNewer(String latest, String installed) {
        String[] l = latest.split("\\.");
        String[] i = installed == null ? new String[0] : installed.split("\\.");
        for (int n = 0; n < Math.max(l.length, i.length); n++) {
            int lp = n < l.length ? parse(l[n]) : 0;
            int ip = n < i.length ? parse(i[n]) : 0;
            if (lp != ip) {
                return lp > ip;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
