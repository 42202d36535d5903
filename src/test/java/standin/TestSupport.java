package standin;

import com.adobe.fre.AirHost;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

public class TestSupport {
	/** The stand-in game server on a copy of stubs/data that a test may edit. */
	public static HttpServer startServer(File dir) throws IOException {
		Path from = Paths.get("stubs/data");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path to = dir.toPath().resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(to);
				} else {
					Files.copy(path, to);
				}
			}
		}
		return GameServer.start(dir);
	}

	/** The host's output for command and while the device runs on, until a line starts with prefix or ms have passed. */
	public static List<String> until(AirHost host, String command, String prefix, long ms) throws Exception {
		List<String> out = host.command(command);
		for (long t = 0; t < ms && out.stream().noneMatch(line -> line.startsWith(prefix)); t += 100) {
			out.addAll(host.command("wait 100"));
		}
		return out;
	}
}
