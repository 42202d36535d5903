package example;

import android.app.Application;

import cn.uc.a.a.a.http.HttpWorker;
import cn.uc.a.a.a.http.RequestParams;
import cn.uc.a.a.a.http.ServerUrls;
import cn.uc.net.http.HttpConnection;
import cn.uc.sdk.log.AppConfig;
import cn.uc.sdk.log.SdkLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The UC SDK's network and log parts against the stand-in game server (start it first), on
 * Robolectric as their Android host: an encrypted request, log lines and their files, a redirect.
 */
public class UcNetworkExample {
	public static void main(String[] args) {
		new JUnitCore().run(Run.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(0);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			File root = app.getFilesDir();
			AppConfig.setContext(app);
			AppConfig.testMode = true;
			AppConfig.put("key_rootDir", root.getPath());
			AppConfig.put("key_gameId", 1001);
			AppConfig.put("key_ucid", 42);
			AppConfig.put("key_mve", "example-key");
			ServerUrls.setHost("127.0.0.1:18765");

			System.out.println("post account.login -> "
					+ HttpWorker.post("account.login", new RequestParams().put("user", "demo"), AppConfig.getString("key_mve")));

			SdkLog.debug("example", "debug", "a debug line");
			SdkLog.warn("example", "warn", "a warning");
			SdkLog.error("example", "error", "stack", "an error", null, 1, "");
			SdkLog.update("example", "update", "an update line");
			SdkLog.statRecord("example.stat", "enter", "", false, System.currentTimeMillis());
			SdkLog.statRecord("example.stat", "leave", "uploaded at once", true, System.currentTimeMillis());
			Thread.sleep(1000);
			try (Stream<Path> files = Files.walk(root.toPath())) {
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					System.out.print(root.toPath().relativize(file) + ":\n" + new String(Files.readAllBytes(file), "UTF-8"));
				}
			}

			System.out.println("redirect -> " + new HttpConnection().getStringFollowRedirect(
					"http://127.0.0.1:18765/uc/redirect?http://127.0.0.1:18765/uc/wlan.html", null));
		}
	}
}
