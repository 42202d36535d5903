/*
 * Returns an identifier kept in the first line of phone_uuid.tmp under the configured root path's
 * uuinfo folder. The file is created on first use and reused on later calls. The private helpers
 * take path and fileKey in different argument positions.
 */
package com.fenberix.video.sdk.interfaces.util;

import com.fenberix.video.sdk.interfaces.config.ConfigManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class UuidManager {
  
  // 读取本地保存的UUID，不存在时生成一个并保存
  public static String getUuid() {
    final String path = ConfigManager.getInstance().getRootPath() + "/uuinfo";
    String uuid = readTextFile(path, "phone_uuid.tmp");
    // readTextFile returns "" when the file is missing or unreadable and null when it is empty,
    // and both cases generate a new id.
    if (uuid == null || uuid.length() == 0) {
      // Removing the hyphens turns the 36-character UUID string into 32 hex characters.
      uuid = UUID.randomUUID().toString().replaceAll("-", "").trim();
      // A failed write is only printed, so the next call generates a different id.
      writeTextFile(path, uuid, "phone_uuid.tmp");
    }
    return uuid;
  }

  private static void writeTextFile(String path, String data, String fileKey) {
    BufferedWriter writer = null;
    try {
      File file = new File(path);
      if (!file.exists()) {
        // Creates the uuinfo folder and any missing parents before the write.
        file.mkdirs();
      }
      // FileWriter truncates any existing file, so only the new id remains.
      writer = new BufferedWriter(new FileWriter(path + File.separator + fileKey));
      writer.write(data);
      writer.flush();
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  private static String readTextFile(String path, String fileKey) {
    String result = "";
    BufferedReader reader = null;
    try {
      File file = new File(path + File.separator + fileKey);
      if (file.exists()) {
        reader = new BufferedReader(new FileReader(file));
        result = reader.readLine();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }
}
