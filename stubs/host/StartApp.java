import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

/**
 * The start command (see README): launches the app under Robolectric against stubs/server and
 * prints each screen that comes to the front. -Dactivity=CLASS [-Dextras=k=v,k=v] opens that
 * activity by its Intent instead, as `am start` would.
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
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            host = AppHost.open(intent);
        }
        host.settle();
        System.out.println("== in front: " + host.current().getClass().getName());
        System.out.println(host.screen());
    }
}
