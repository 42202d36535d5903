package com.mirezo.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.adobe.fre.AirHost;
import com.adobe.fre.FREObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ToolExtensionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private File verJson;
	private AirHost host;

	@Before
	public void setUp() throws Exception {
		File data = tmp.newFolder("data");
		verJson = new File(data, "apk/uc/ver.json");
		server = TestSupport.startServer(data);
		host = new AirHost("com.mirezo.ane.ToolExtension", false);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private List<String> run(String... lines) throws Exception {
		List<String> out = host.command(lines[0]);
		for (int i = 1; i < lines.length; i++) {
			out.addAll(host.command(lines[i]));
		}
		return out;
	}

	@Test
	public void initSendsTheManifestSettings() throws Exception {
		assertEquals("[event {\"callbackType\":\"InitOver\",\"code\":0,\"data\":{\"hotswapUrl\":\"http:\\/\\/127.0.0.1:18765\\/hotswap\\/\","
				+ "\"resPlat\":\"uc\",\"platform\":\"uc\",\"platformMedia\":\"uc\"}} ]", run("tool_init uc UC").toString());
	}

	@Test
	public void splashShowsTheLayoutAndClosesAfterThreeSeconds() throws Exception {
		List<String> out = run("tool_init uc UC", "tool_splash");
		assertTrue(out.toString(), out.contains("started #Intent;component=com.galdenor.dyoo.uc/com.mirezo.view.SplashActivity;end"));
		assertFalse(out.toString(), out.toString().contains("SplashClose"));
		out = run("wait 3000");
		assertEquals("[event {\"callbackType\":\"SplashClose\",\"code\":0} , finished com.mirezo.view.SplashActivity]", out.toString());
	}

	@Test
	public void withoutSplashSettingTheSplashClosesAtOnce() throws Exception {
		android.os.Bundle metaData = shadowOf(host.activity.getPackageManager())
				.getInternalMutablePackageInfo(host.activity.getPackageName()).applicationInfo.metaData;
		metaData.remove("HZ_SPLASH");
		List<String> out = run("tool_init uc UC", "tool_splash");
		metaData.putString("HZ_SPLASH", "layout.splash");
		assertEquals("event {\"callbackType\":\"SplashClose\",\"code\":0} ", out.get(1));
		assertEquals(2, out.size());
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		List<String> out = run("tool_init uc UC", "tool_splash", "wait 3200", "tool_apk_update");
		assertTrue(out.toString(), out.get(out.size() - 1).startsWith("dialog 更新提示 | 当前版本：1.3.5\n发现版本：1.3.6"));
		out = run("press", "wait 3000");
		File apk = new File(Environment.getExternalStorageDirectory(), "dyoo.apk");
		assertEquals("blank placeholder for the game's APK 1.3.6\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertTrue(out.toString(), out.contains("progress 100"));
		assertEquals("started file://" + apk + "#Intent;type=application/vnd.android.package-archive;end",
				out.get(out.size() - 1));

		// an apkName with a folder is saved under its file name in the storage root
		Files.write(verJson.toPath(), new String(Files.readAllBytes(verJson.toPath()), "UTF-8")
				.replace("\"dyoo.apk\"", "\"apk/dyoo2.apk\"").getBytes("UTF-8"));
		run("tool_init uc UC", "tool_splash", "wait 3200", "tool_apk_update");
		out = run("press", "wait 3000");
		assertEquals("started file://" + new File(Environment.getExternalStorageDirectory(), "dyoo2.apk")
				+ "#Intent;type=application/vnd.android.package-archive;end", out.get(out.size() - 1));
	}

	@Test
	public void updateIsSkippedWhenSwitchedOffNotNewerGotoOrNotDownloadable() throws Exception {
		String skip = "event {\"callbackType\":\"SkipUpdate\",\"code\":0} ";
		String json = new String(Files.readAllBytes(verJson.toPath()), "UTF-8");
		String[] servers = { json.replace("\"switch\":1", "\"switch\":0"), json.replace("\"verCode\":2", "\"verCode\":1"),
				json.replace("\"isGoto\":0", "\"isGoto\":1") };
		for (String answer : servers) {
			Files.write(verJson.toPath(), answer.getBytes("UTF-8"));
			List<String> out = run("tool_init uc UC", "tool_splash", "wait 1500", "tool_apk_update");
			assertTrue(answer, out.contains(skip));
		}
		Files.write(verJson.toPath(), json.getBytes("UTF-8"));
		run("tool_init uc UC", "tool_splash", "wait 1500", "tool_apk_update");
		server.stop(0);
		List<String> out = run("press", "wait 3000");
		assertTrue(out.toString(), out.contains(skip));
	}

	@Test
	public void deviceNetworkPackageAndDirectoryInfo() throws Exception {
		FREObject device = host.context.getFunctions().get("tool_device_info").call(host.context, new FREObject[0]);
		assertEquals("robolectric|robolectric|15", device.getProperty("deviceName").getAsString());
		assertEquals(36, device.getProperty("deviceId").getAsString().length());
		assertEquals(0, device.getProperty("simType").getAsInt());
		// the IMEI counts in the id whatever the sign of the SIM serial's hash
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSimSerialNumber("8986001234567890123");
		phone.setDeviceId("860000000000001");
		String first = host.context.getFunctions().get("tool_device_info").call(host.context, new FREObject[0]).getProperty("deviceId").getAsString();
		phone.setDeviceId("860000000000002");
		assertFalse(first.equals(host.context.getFunctions().get("tool_device_info").call(host.context, new FREObject[0])
				.getProperty("deviceId").getAsString()));

		assertEquals("[result {networkType=WIFI}]", run("tool_net_info").toString());
		shadowOf((android.net.ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("[result {networkType=none}]", run("tool_net_info").toString());

		FREObject pkg = host.context.getFunctions().get("tool_package_info").call(host.context, new FREObject[0]);
		assertEquals("com.galdenor.dyoo.uc", pkg.getProperty("packageName").getAsString());
		assertEquals(host.activity.getPackageCodePath(), pkg.getProperty("packagePath").getAsString());

		FREObject dirs = host.context.getFunctions().get("tool_get_app_dir").call(host.context, new FREObject[0]);
		assertEquals(host.activity.getFilesDir().getAbsolutePath(), dirs.getProperty("FilesDir").getAsString());
		assertEquals(host.activity.getExternalFilesDir(null).getAbsolutePath(), dirs.getProperty("ExternalFilesDir").getAsString());
		assertEquals(Environment.MEDIA_MOUNTED, dirs.getProperty("SysExternalStorageState").getAsString());
	}

	@Test
	public void writeFileWritesTheBytesOrReportsTheError() throws Exception {
		File file = new File(tmp.getRoot(), "save.dat");
		assertEquals("[result true]", run("tool_write_file " + file + " bytes:hello x").toString());
		assertEquals("hello", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		File second = new File(tmp.getRoot(), "second.dat");
		List<String> out = run("tool_write_file " + second + " bytes:hello");
		assertTrue(out.toString(), out.get(0).startsWith("event ") && out.get(0).endsWith(" ToolWriteFile"));
		assertFalse(second.exists());

		out = run("tool_write_file " + tmp.getRoot() + "/no/such/dir bytes:x x");
		assertEquals("[event " + tmp.getRoot() + "/no/such/dir (No such file or directory) ToolWriteFile]", out.toString());
	}

	@Test
	public void logcatToastAndVibration() throws Exception {
		run("tool_logcat hello");
		assertEquals("==HZtool Log: hello", ShadowLog.getLogsForTag("ToolLogcat").get(0).msg);

		run("tool_show_toast hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());

		ShadowVibrator vibrator = shadowOf((android.os.Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE));
		run("tool_vibrate 500");
		assertTrue(vibrator.isVibrating());
		assertEquals(500, vibrator.getMilliseconds());
		run("tool_vibrate 0");
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void rebootSetsAnAlarmThatRestartsTheGame() throws Exception {
		long now = System.currentTimeMillis();
		run("tool_reboot");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) host.activity.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime - now >= 1000 && alarm.triggerAtTime - now < 1100);
		assertEquals(host.activity.getClass().getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void exitEndsTheGame() throws Exception {
		run("tool_exit");
		assertTrue(host.activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
