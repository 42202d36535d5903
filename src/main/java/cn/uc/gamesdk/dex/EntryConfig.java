package cn.uc.gamesdk.dex;

import android.util.Xml;

import cn.uc.gamesdk.iface.Commands;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 入口配置 entry.xml：
 * &lt;entry version="" memory=""&gt;
 *   &lt;jar module="" file="" class=""/&gt;
 *   &lt;command name="" module=""/&gt;
 * &lt;/entry&gt;
 */
public class EntryConfig {
	public static class JarEntry {
		public String fileName;
		public String className;
	}

	private String version;
	private int requiredMemory;
	// ModuleName->JarEntry
	private final LinkedHashMap<String, JarEntry> jarEntries = new LinkedHashMap<String, JarEntry>();
	// Command->ModuleName
	private final HashMap<Commands, String> commandModules = new HashMap<Commands, String>();

	public void parse(String path) throws XmlPullParserException, IOException {
		InputStream in = new FileInputStream(path);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("entry".equals(parser.getName())) {
					version = parser.getAttributeValue(null, "version");
					requiredMemory = Integer.parseInt(parser.getAttributeValue(null, "memory"));
				} else if ("jar".equals(parser.getName())) {
					JarEntry jar = new JarEntry();
					jar.fileName = parser.getAttributeValue(null, "file");
					jar.className = parser.getAttributeValue(null, "class");
					jarEntries.put(parser.getAttributeValue(null, "module"), jar);
				} else if ("command".equals(parser.getName())) {
					commandModules.put(Commands.valueOf(parser.getAttributeValue(null, "name")),
							parser.getAttributeValue(null, "module"));
				}
			}
		} finally {
			in.close();
		}
	}

	public String getVersion() {
		return version;
	}

	public int getRequiredMemory() {
		return requiredMemory;
	}

	public LinkedHashMap<String, JarEntry> getJarEntries() {
		return jarEntries;
	}

	public HashMap<Commands, String> getCommandModules() {
		return commandModules;
	}
}
