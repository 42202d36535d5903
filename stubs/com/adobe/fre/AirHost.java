/*
 * The AIR host stand-in: does the Adobe AIR runtime's part for this project's extensions and no
 * more. Under Robolectric, with a plain Activity standing for the AIR app's own, it creates the
 * extension named on its command line as AIR does (constructor, initialize(), createContext,
 * getFunctions()), then reads lines "<function> [args...]" from standard input and calls that
 * function (a whole number -> int, true/false -> boolean, bytes:TEXT -> FREByteArray, else String).
 * It prints the returned object, each status event and what the device shows; it plays any audio
 * file as a device would, for as long as its size lasts in AMR-NB (1600 bytes a second).
 * Host commands: "wait <ms>" lets the device clock and main looper run while background threads
 * work; "press" presses the positive button of the dialog on screen; "phone ringing|idle|outgoing"
 * sets the call state and sends the broadcast as Android does.
 */
package com.adobe.fre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class AirHost {
	public static void main(String[] args) {
		System.setProperty("airhost.extension", args[0]);
		Result result = new JUnitCore().run(Session.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The device session, run in Robolectric's sandbox. */
	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			AirHost host = new AirHost(System.getProperty("airhost.extension"), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				if (!line.trim().isEmpty()) {
					System.out.println("> " + line);
					host.command(line);
				}
			}
		}
	}

	public final Activity activity;
	public final FREContext context;
	final Map<String, FREFunction> functions;
	private final boolean echo;
	private List<String> out = new ArrayList<String>();
	private final List<Activity> launched = new ArrayList<Activity>();
	private int toasts;
	private Dialog dialog;
	private ShadowAlarmManager.ScheduledAlarm alarm;
	private int progress;
	private boolean vibrating;

	public AirHost(String extensionClass, boolean echo) throws Exception {
		this.echo = echo;
		// the device has a mounted SD card with 2 GB free
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the app was installed: its permissions are granted
		PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) {
			shadowOf(activity.getApplication()).grantPermissions(info.requestedPermissions);
		}
		// the device is on a connected Wi-Fi network
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			String key = "fd:" + System.identityHashCode(fd) + ":" + offset;
			try {
				long size = new FileInputStream(fd).getChannel().size();
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key), new ShadowMediaPlayer.MediaInfo((int) (size * 1000 / 1600), 0));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return key;
		});
		FREExtension extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
		extension.initialize();
		context = extension.createContext("");
		context.activity = activity;
		context.statusListener = (code, level) -> print("event " + code + " " + level);
		functions = context.getFunctions();
	}

	/** Runs one line of host input; returns what it printed. */
	public List<String> command(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if (words[0].equals("wait")) {
			waitFor(Long.parseLong(words[1]));
		} else if (words[0].equals("phone")) {
			TelephonyManager telephony = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			if (words[1].equals("outgoing")) {
				intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
				shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
			} else if (words[1].equals("ringing")) {
				shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
			} else {
				shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
			}
			activity.sendBroadcast(intent);
		} else if (words[0].equals("press")) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			FREObject[] args = new FREObject[words.length - 1];
			for (int i = 1; i < words.length; i++) {
				args[i - 1] = toObject(words[i]);
			}
			FREObject result = functions.get(words[0]).call(context, args);
			if (result != null) {
				print("result " + result);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		report();
		synchronized (this) {
			List<String> printed = out;
			out = new ArrayList<String>();
			return printed;
		}
	}

	static FREObject toObject(String word) {
		if (word.matches("-?\\d+")) {
			return FREObject.newObject(Integer.parseInt(word));
		}
		if (word.equals("true") || word.equals("false")) {
			return FREObject.newObject(Boolean.parseBoolean(word));
		}
		if (word.startsWith("bytes:")) {
			return new FREByteArray(word.substring(6).getBytes(StandardCharsets.UTF_8));
		}
		return FREObject.newObject(word);
	}

	/** The device clock runs ms, in step with the wall clock, while background threads work. */
	static void waitFor(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(Math.min(50, ms - t));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
		}
	}

	private synchronized void print(String line) {
		if (echo) {
			System.out.println(line);
		}
		out.add(line);
	}

	/** What the device shows since the last command. */
	private void report() throws Exception {
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			print("toast " + ShadowToast.getTextOfLatestToast());
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			print("dialog " + shadowOf((AlertDialog) latest).getTitle() + " | " + shadowOf((AlertDialog) latest).getMessage());
		}
		if (dialog instanceof ProgressDialog && dialog.isShowing() && ((ProgressDialog) dialog).getProgress() != progress) {
			progress = ((ProgressDialog) dialog).getProgress();
			print("progress " + progress);
		}
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			print("started " + intent.toUri(0));
			if (intent.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				launched.add(Robolectric.buildActivity(type, intent).setup().get());
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		for (Activity started : new ArrayList<Activity>(launched)) {
			if (started.isFinishing()) {
				print("finished " + started.getClass().getName());
				launched.remove(started);
			}
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE));
		if (alarms.peekNextScheduledAlarm() != null && alarms.peekNextScheduledAlarm() != alarm) {
			alarm = alarms.peekNextScheduledAlarm();
			print("alarm in " + (alarm.triggerAtTime - System.currentTimeMillis()) + " ms: "
					+ shadowOf(alarm.operation).getSavedIntent());
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (shadowOf(vibrator).isVibrating() != vibrating) {
			vibrating = !vibrating;
			print(vibrating ? "vibrating " + shadowOf(vibrator).getMilliseconds() + " ms" : "vibration off");
		}
		if (activity.isFinishing()) {
			print("finished the game's activity" + (ShadowProcess.wasKilled(Process.myPid()) ? ", process ended" : ""));
		}
	}
}
