import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

/**
 * The start command (see README): launches the app under Robolectric against stubs/server and
 * prints each screen that comes to the front. -Dactivity=CLASS [-Dextras=k=v,k:int=1] opens that
 * activity by its Intent instead, as `am start` would (string extras, or int ones as its --ei).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.setProperty("host.print", "true");
        String activity = System.getProperty("activity", "");
        AppHost host;
        if (activity.isEmpty()) {
            host = AppHost.launch();
        } else {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    String key = extra.substring(0, extra.indexOf('='));
                    String value = extra.substring(extra.indexOf('=') + 1);
                    // key:int=1 puts an int, as am start's --ei
                    if (key.endsWith(":int")) {
                        intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            host = AppHost.open(intent);
        }
        host.settle();
        System.out.println("== in front: " + host.current().getClass().getName());
        System.out.println(host.screen());
    }
}
