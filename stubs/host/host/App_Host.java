/*
 * The app's host: Robolectric stands in for the phone. Each run starts as a new process would, with
 * no thread of the last run's app left. It grants the permissions the manifest asks for (the app
 * targets an SDK that grants them at install), runs the main looper while the app's
 * worker threads post back to it, runs the services the app starts (the push service), opens the
 * activities the app starts, and prints a screen: each shown view's id and text.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import lib.socket.lib_socket;

import standin.Stand_In_Server;

public final class App_Host {

	private App_Host() {
	}

	/** The phone's one device id, which every context of the app reads (Tab_Host_Shadows.One_Device_Id). */
	public static final String DEVICE_ID = "device-phone";

	/** Starts the stand-in back end empty and grants the manifest's permissions. */
	public static void boot() throws Exception {
		// The phone of the last run hangs up, and its threads (the socket's reader, a check-in, a
		// load) end; what they posted to that run's screens is dropped.
		end_app_threads();
		ShadowPausedLooper.resetLoopers();
		Stand_In_Server.start();
		Stand_In_Server.reset();
		Application app = RuntimeEnvironment.getApplication();
		String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (asked != null) shadowOf(app).grantPermissions(asked);
	}

	/** Hangs up the socket and waits until no thread runs the app's code any more. */
	private static void end_app_threads() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		for (Thread t = app_thread(); t != null; t = app_thread()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the last run's thread did not end: " + t);
			lib_socket.f_socket_close();
			t.join(100);
		}
	}

	private static Thread app_thread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t == Thread.currentThread()) continue;
			for (StackTraceElement e : t.getStackTrace()) {
				String c = e.getClassName();
				if (c.startsWith("activity.") || c.startsWith("lib.") || c.startsWith("widget.")) return t;
			}
		}
		return null;
	}

	/** Runs the main looper and the started services until done() holds; fails after 15 seconds. */
	public static void run_until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			run_once();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("the app did not get there in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, for work that leaves no sign to wait on. */
	public static void run_for(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			run_once();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		run_once();
	}

	private static void run_once() {
		shadowOf(Looper.getMainLooper()).idle();
		Application app = RuntimeEnvironment.getApplication();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			start_service(service);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static void start_service(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Each started intent builds a new service and runs onCreate, with startId always 1,
			// where Android hands an already running service only to onStartCommand, with a
			// startId that rises on each start.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that from started last (or null when it started none). */
	public static Activity open_next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) return null;
		return open(next);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Each shown view with an id or a text: "id: text". */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		print(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void print(View v, StringBuilder out) {
		if (!v.isShown()) return;
		String id = "";
		if (v.getId() != View.NO_ID) {
			try {
				id = v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				id = String.valueOf(v.getId());
			}
		}
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		if (!id.equals("") || !text.equals("")) {
			out.append("  ").append(id.equals("") ? v.getClass().getSimpleName() : id);
			if (!text.equals("")) out.append(": ").append(text);
			out.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), out);
		}
	}
}
