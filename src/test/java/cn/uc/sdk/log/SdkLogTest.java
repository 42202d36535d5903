package cn.uc.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.uc.a.a.a.http.ServerUrls;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SdkLogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private File data;
	private File root;

	@Before
	public void setUp() throws Exception {
		data = tmp.newFolder("data");
		server = TestSupport.startServer(data);
		root = tmp.newFolder("root");
		AppConfig.setContext(RuntimeEnvironment.getApplication());
		AppConfig.put("key_rootDir", root.getPath());
		AppConfig.put("key_gameId", 7);
		AppConfig.put("key_ucid", 42);
		AppConfig.testMode = true;
		ServerUrls.setHost("127.0.0.1:18765");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SdkLog.setLevel(Level.DEBUG);
	}

	@After
	public void tearDown() {
		SdkLog.setLevel(Level.DEBUG);
		server.stop(0);
	}

	/** All the lines written under dir, "" when it has none. */
	private static String read(File dir) throws Exception {
		StringBuilder text = new StringBuilder();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			text.append(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
		}
		return text.toString();
	}

	private File logs(String kind) {
		return new File(root, "ucgamesdk/7/logs/" + kind);
	}

	@Test
	public void eachKindOfLineGoesToItsFile() throws Exception {
		SdkLog.debug("cat", "act", "d1");
		SdkLog.info("cat", "act", "i1");
		SdkLog.warn("cat", "act", "w1");
		SdkLog.error("mod", "tag", "stack", "e1", null, 3, "x");
		SdkLog.update("mod", "tag", "u1");
		SdkLog.statSimple("cat", "act", "s1");
		SdkLog.statRecord("page.a", "enter", "", false, 0);
		SdkLog.statRecord("page.a", "leave", "s2", false, 5);

		assertTrue(read(logs("debuglog")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}`cat`act`d1\r\n.*`cat`act`i1\r\n"));
		assertTrue(read(logs("warnlog")).endsWith("`cat`act`w1\r\n"));
		assertTrue(read(logs("errlog")).endsWith("`mod`tag`42`3`stack`robolectric|robolectric|15`e1`x\r\n"));
		assertTrue(read(logs("updatelog")).endsWith("`mod`tag`u1\r\n"));
		String stats = read(logs("statlog"));
		assertTrue(stats, stats.contains("`cat`act`0`0`42`s1\r\n") && stats.matches("(?s).*`page\\.a`leave`\\d+`5`42`s2\r\n"));
	}

	@Test
	public void theLevelLetsThroughItselfAndTheMoreSevere() throws Exception {
		SdkLog.setLevel(Level.WARN);
		SdkLog.debug("cat", "act", "hidden");
		SdkLog.warn("cat", "act", "shown");
		SdkLog.error("mod", "tag", "", "shown", null, 1, "");
		SdkLog.setLevel(Level.ERROR);
		SdkLog.warn("cat", "act", "hidden");
		SdkLog.error("mod", "tag", "", "shown too", null, 1, "");
		assertEquals("", read(logs("debuglog")));
		assertFalse(read(logs("warnlog")).contains("hidden"));
		assertTrue(read(logs("errlog")).contains("shown too"));
	}

	@Test
	public void withoutSdCardErrorUpdateAndStatGoToTheInternalDirs() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SdkLog.error("mod", "tag", "", "e1", null, 1, "");
		SdkLog.update("mod", "tag", "u1");
		SdkLog.statSimple("cat", "act", "s1");
		SdkLog.debug("cat", "act", "d1");
		assertTrue(read(new File(root, "errlog")).contains("e1"));
		assertTrue(read(new File(root, "updatelog")).contains("u1"));
		assertTrue(read(new File(root, "statlog")).contains("s1"));
		assertTrue(read(logs("debuglog")).contains("d1"));
	}

	@Test
	public void oldLogsAreDeletedByTheirRule() throws Exception {
		Field cleanedUp = LogFiles.class.getDeclaredField("cleanedUp");
		cleanedUp.setAccessible(true);
		cleanedUp.set(null, false);
		logs("debuglog").mkdirs();
		logs("errlog").mkdirs();
		File oldDebug = new File(logs("debuglog"), "debug_2020010100.test.log");
		File recentError = new File(logs("errlog"), "error_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(
				System.currentTimeMillis() - 20L * 24 * 3600 * 1000)) + "0000.test.log");
		File oldError = new File(logs("errlog"), "error_201901010000.test.log");
		assertTrue(oldDebug.createNewFile() && recentError.createNewFile() && oldError.createNewFile());
		SdkLog.debug("cat", "act", "d1");
		assertFalse(oldDebug.exists());
		assertFalse(oldError.exists());
		assertTrue(recentError.exists());
	}

	@Test
	public void statsAskedForAtOnceAreUploadedOrElseWrittenToTheFile() throws Exception {
		SdkLog.statRecord("pay.a", "enter", "", true, 0);
		SdkLog.statRecord("pay.a", "leave", "sent", true, 9);
		File uploaded = new File(data, "uploads/sdklog.txt");
		for (int i = 0; i < 100 && !uploaded.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(read(uploaded.getParentFile()).matches("(?s).*`pay\\.a`leave`\\d+`9`42`sent\r\n"));
		assertFalse(read(logs("statlog")).contains("sent"));

		server.stop(0);
		SdkLog.statMessage("pay.b", "enter", "", true);
		SdkLog.statMessage("pay.b", "leave", "kept", true);
		for (int i = 0; i < 100 && !read(logs("statlog")).contains("pay.b"); i++) {
			Thread.sleep(50);
		}
		assertTrue(read(logs("statlog")).contains("`pay.b`leave`"));
	}
}
