/*
 * Service whose onBind throws UnsupportedOperationException, so any attempt to bind it fails
 * inside the service.
 */
package CydaNo.app.ForAndroid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyService extends Service {
    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
