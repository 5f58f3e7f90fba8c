/*
 * IntentService that handles each intent on its worker thread by action: for either of two
 * matching actions it reads two string extras and then throws UnsupportedOperationException, while
 * a null intent or any other action returns with no effect.
 */
package CydaNo.app.ForAndroid;

import android.app.IntentService;
import android.content.Intent;

public class MyIntentService extends IntentService {

    public MyIntentService() {
        // The string names the worker thread that IntentService creates.
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("CydaNo.app.bestcuttermerger.action.FOO".equals(action)) {
                final String param1 = intent.getStringExtra("CydaNo.app.bestcuttermerger.extra.PARAM1");
                final String param2 = intent.getStringExtra("CydaNo.app.bestcuttermerger.extra.PARAM2");
                throw new UnsupportedOperationException("Not yet implemented");
            } else if ("CydaNo.app.bestcuttermerger.action.BAZ".equals(action)) {
                final String param1 = intent.getStringExtra("CydaNo.app.bestcuttermerger.extra.PARAM1");
                final String param2 = intent.getStringExtra("CydaNo.app.bestcuttermerger.extra.PARAM2");
                throw new UnsupportedOperationException("Not yet implemented");
            }
        }
    }


}
