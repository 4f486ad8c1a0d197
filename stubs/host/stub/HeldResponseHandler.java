package stub;

import android.os.Message;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Keeps a loopj response handler reachable from the moment it posts its first message to the main
 * looper until its finish message has been handled there. loopj 1.4.4's handler reaches its
 * responder through a WeakReference, and the app keeps none of its request objects: on a phone the
 * main thread takes the reply at once, while here it may be busy building a screen for a second, and
 * a garbage collection in between drops the reply unseen. Named in robolectric.properties, with
 * com.loopj.android.http among the instrumented packages.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler", isInAndroidSdk = false)
public class HeldResponseHandler {

    /** loopj's FINISH_MESSAGE, the last one a request posts */
    private static final int FINISH = 3;
    private static final Set<Object> awaited = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

    @RealObject
    private Object real;

    @Implementation
    protected void sendMessage(Message message) {
        awaited.add(real);
        reflector(Handler.class, real).sendMessage(message);
    }

    @Implementation
    protected void handleMessage(Message message) {
        reflector(Handler.class, real).handleMessage(message);
        if (message.what == FINISH) {
            awaited.remove(real);
        }
    }

    @ForType(className = "com.loopj.android.http.AsyncHttpResponseHandler")
    interface Handler {
        @Direct
        void sendMessage(Message message);

        @Direct
        void handleMessage(Message message);
    }
}
