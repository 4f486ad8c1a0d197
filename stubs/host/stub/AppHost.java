package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.org.bjca.wcert.assistant.aidl.service.CertAssistantService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android system's part under Robolectric: starts the manifest's launcher activity (or a given
 * Intent), runs the main looper until the app's requests are answered, starts the activities and
 * services that the app starts, hands results back, and prints the screen in front. It never fills
 * a field, clicks or decides for the app.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    private final boolean print = Boolean.getBoolean("host.print");
    private Activity shown;
    /** the app's AsyncTasks run here, one at a time as on Android, so that settle waits for them too */
    private final ThreadPoolExecutor tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static AppHost launch() throws Exception {
        AppHost host = new AppHost();
        return host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
    }

    public static AppHost open(Intent intent) throws Exception {
        return new AppHost().start(intent);
    }

    /** The system without a screen: servers up, other apps installed, for calls from other apps. */
    public static AppHost boot() throws Exception {
        return new AppHost().start(null);
    }

    private AppHost start(Intent intent) throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        StubServer.start();
        installCertAssistant();
        if (intent != null) {
            startActivity(intent, -1);
        }
        return this;
    }

    /** The certificate-assistant app on the phone (stand-in): its service, bound by its action. */
    private void installCertAssistant() {
        ComponentName service = new ComponentName(CertAssistantService.PACKAGE, CertAssistantService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(CertAssistantService.ACTION));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(CertAssistantService.PACKAGE).signatures =
                new Signature[] { new Signature(Base64.decode(CertAssistantService.SIGNATURE, Base64.DEFAULT)) };
        Intent bind = new Intent(CertAssistantService.ACTION).setPackage(CertAssistantService.PACKAGE).setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, Robolectric.setupService(CertAssistantService.class).onBind(bind));
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper until nothing has happened for a second: replies handled, screens switched. */
    public AppHost settle() throws Exception {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int quiet = 0, busy = 0; quiet < 20; ) {
            if (!looper.isIdle()) {
                looper.idle();
                quiet = 0;
            } else if (follow()) {
                quiet = 0;
            } else {
                // as Android's looper: wait for a message and run it as soon as it is posted
                looper.poll(50);
                // a running AsyncTask (e.g. waiting for the SSO service) keeps the app busy, however slow the
                // machine (two minutes at most); so does a request the stub server is still answering, or
                // one that an HTTP client is still sending or reading
                quiet = (tasks.getActiveCount() + tasks.getQueue().size() + StubServer.start().inFlight.get() > 0 || requesting()) && busy++ < 2400 ? 0 : quiet + 1;
            }
        }
        return this;
    }

    /**
     * An HTTP client's thread is within a request (a cold first one loads its classes for seconds), or
     * a pool thread has been handed a task and is not yet back waiting for the next (a request that
     * the app has sent but a loaded machine has not started yet).
     */
    private static boolean requesting() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean worker = false;
            boolean waiting = false;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest") || frame.getMethodName().equals("performRequest")) {
                    return true;
                }
                worker |= frame.getMethodName().equals("runWorker");
                waiting |= frame.getMethodName().equals("getTask");
            }
            Thread t = thread.getKey();
            if (t != Thread.currentThread() && !t.isDaemon() && (thread.getValue().length == 0 || worker && !waiting)) {
                return true;
            }
        }
        return false;
    }

    /** Starts what the app asked for and drops finished screens; true when anything changed. */
    private boolean follow() throws Exception {
        boolean changed = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // the same start stands, in the same order, in the list that keeps request codes
            ShadowActivity.IntentForResult forResult = current() == null ? null : shadowOf(current()).getNextStartedActivityForResult();
            startActivity(next, forResult == null ? -1 : forResult.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                // as Android: the one in front pauses, the one below (stopped, as all below the front
                // one are) restarts, takes the result and resumes, then the finished one stops
                ActivityController<? extends Activity> finished = stack.remove(i);
                int requestCode = requestCodes.remove(i);
                boolean front = i == stack.size();
                if (front) {
                    finished.pause();
                }
                if (front && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(i - 1);
                    below.restart();
                    if (requestCode >= 0) {
                        shadowOf(below.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                                shadowOf(activity).getResultIntent());
                    }
                    below.resume();
                }
                if (front) {
                    finished.stop();
                }
                finished.destroy();
                changed = true;
                show();
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            if (print) {
                System.out.println("== outside the app: " + intent);
            }
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        // the covered screen stops once the new one is in front
        if (below != null) {
            below.stop();
        }
        show();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component != null && app.getPackageName().equals(component.getPackageName())) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create().startCommand(0, 1);
        }
    }

    private void show() {
        if (print && current() != null && current() != shown) {
            shown = current();
            System.out.println("== " + current().getClass().getName());
            System.out.println(screen());
        }
    }

    /** The visible texts, hints and buttons of the screen in front, its dialog and its last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        if (current() != null) {
            text(current().getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog --\n");
            text(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void text(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.append('[').append(edit.getText().length() > 0 ? edit.getText() : "" + edit.getHint()).append("]\n");
        } else if (view instanceof Button) {
            out.append('<').append(((Button) view).getText()).append(">\n");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0 || text.getHint() != null) {
                out.append(text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")").append('\n');
            }
        } else if (view.getContentDescription() != null && view.isClickable()) {
            out.append('<').append(view.getContentDescription()).append(">\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text(group.getChildAt(i), out);
            }
        }
    }
}
