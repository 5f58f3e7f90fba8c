// Stand-in for the update-checker library (see a_2): the background fetch of the latest version.
package com.github.a.a;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class g {
    private g() {
    }

    /**
     * Reads the page at url and takes the first dotted number in it, such as "2.1", as the latest
     * version. A failed fetch, or a page with no such number, gives a null update.
     */
    public static final class a_2 extends AsyncTask<Void, Void, com.github.a.a.b.b_2> {
        private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)+");
        private final String url;
        private final a_2$1 callback;

        /** The context, the quiet flag and the source are taken as the caller passes them. */
        public a_2(Context context, boolean quiet, com.github.a.a.a.c source, String url, String installedVersion, a_2$1 callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected com.github.a.a.b.b_2 doInBackground(Void... voids) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream page = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        page.write(buffer, 0, n);
                    }
                    Matcher m = VERSION.matcher(page.toString("UTF-8"));
                    return m.find() ? new com.github.a.a.b.b_2(m.group()) : null;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(com.github.a.a.b.b_2 update) {
            callback.a(update);
        }
    }
}
