/*
 * Downloads an update jar over HTTP into the configured download directory and reports the outcome
 * as a BeginToDownUpdateJarResp event on the default EventBus. Each attempt builds a new client
 * and GET request. Connection and read timeouts lead to a retry until the attempt limit is
 * reached. Every other outcome posts exactly one result event and returns, so callers learn the
 * result only through the event and not from a return value.
 */
package com.fenberix.video.sdk.interfaces.logic.http;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.constant.DownloadResult;
import com.fenberix.video.sdk.constant.VideoTroopsConstants;
import com.fenberix.video.sdk.interfaces.config.ConfigManager;
import com.fenberix.video.sdk.interfaces.util.FileUtil;
import com.fenberix.video.sdk.interfaces.util.MemoryUtil;
import com.fenberix.video.sdk.interfaces.logic.event.BeginToDownUpdateJarResp;
import com.fenberix.video.sdk.interfaces.logic.model.UpdateDownReturnInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 下载更新的jar文件，超时时重新连接
 */

public class JarDownloader {

    private static final String TAG = JarDownloader.class.getSimpleName();

    /**
     * Blocks the calling thread for the whole download, including all retries, and never throws
     * the exceptions it catches.
     */
    public static void downloadJar(UpdateDownReturnInfo updateDownReturnInfo) {
        BeginToDownUpdateJarResp beginToDownUpdateJarResp = new BeginToDownUpdateJarResp();
        File dir = new File(ConfigManager.getInstance().getDownloadDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String downFileName = updateDownReturnInfo.getFile_info();
        Log.i(TAG, "下载的文件保存名称为：" + updateDownReturnInfo.getFile_info());
        FileUtil.deleteFile(ConfigManager.getInstance().getDownloadDir() + "/" + downFileName); //先删除原有的文件
        // The target path is the download directory joined with the file_info value, so file_info
        // acts as the saved file name.
        File jarFile = new File(ConfigManager.getInstance().getDownloadDir() + "/" + downFileName);
		// Counts attempts, not retries: it is incremented before each try, so the first attempt is
		// 1.
		int reconnectTimes = 0;
		DefaultHttpClient httpClient = null;
        HttpGet httpGet = null;
		// The loop has no exit condition and ends only through one of the return statements below.
		do {
			reconnectTimes++;
			try {
				Log.i(TAG, "文件下载地址为：" + updateDownReturnInfo.getFile_url());
				httpGet = new HttpGet(updateDownReturnInfo.getFile_url());
				// A new client is needed on every pass because the previous client's connection
				// manager has already been shut down.
				httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, VideoTroopsConstants.HTTP_CONNECTIOIN_TIMEOUT);// 连接超时10000
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, VideoTroopsConstants.HTTP_SO_TIMEOUT);// 读取超时10000
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
				Log.d(TAG, "StatusCode = " + httpStatusCode);
				if (httpStatusCode == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					if (null != httpEntity) {
						// Free space is compared only when external storage is mounted; otherwise
						// the file is written without any space check.
						if (MemoryUtil.isExternalStorageMounted()) {//先判断SDcard是否存在
							// getContentLength returns -1 when the length is unknown, so the
							// comparison is false and the download goes ahead.
							if (MemoryUtil.getAvailableMemory() < httpEntity.getContentLength()) {//判断是否有足够的内存空间
								beginToDownUpdateJarResp.setMsg(DownloadResult.NO_HAS_AVAILABLE_MEMORY);
								EventBus.getDefault().post(beginToDownUpdateJarResp);
								return;
							}
						}
						Log.i(TAG, "实体长度：" + httpEntity.getContentLength());
						FileOutputStream fileOutputStream = new FileOutputStream(jarFile);
						InputStream inputStream = httpEntity.getContent();
						byte[] bytes = new byte[1024];
						int len = 0;
						// Copies in 1024-byte chunks and flushes after each write until read
						// returns -1 at the end of the stream.
						while ((len = inputStream.read(bytes)) != -1) {
							fileOutputStream.write(bytes, 0, len);
							fileOutputStream.flush();
						}
						inputStream.close();
						fileOutputStream.close();
						beginToDownUpdateJarResp.setMsg(DownloadResult.DOWNLOAD_SUCCESS);
						// Only the success event carries the UpdateDownReturnInfo; failure events
						// carry just a message.
						beginToDownUpdateJarResp.setUpdateDownReturnInfo(updateDownReturnInfo);
						EventBus.getDefault().post(beginToDownUpdateJarResp);
						return;
					} else {
						beginToDownUpdateJarResp.setMsg(DownloadResult.DOWNLOAD_FAIL);
						EventBus.getDefault().post(beginToDownUpdateJarResp);
						return;
					}

				} else {
					beginToDownUpdateJarResp.setMsg(DownloadResult.DOWNLOAD_FAIL);
					EventBus.getDefault().post(beginToDownUpdateJarResp);
					return;
				}

			} catch (Exception e) {
				Log.w(TAG, "sendMessageData：000:" + e.toString());
				// Only these three connect and timeout types are retried. Any other exception,
				// including an IO error while writing the file, posts DOWNLOAD_NETWORK_ERROR. For
				// example, with a limit of 3, timeouts on attempts 1 and 2 retry and a timeout on
				// attempt 3 posts OUT_RECONNECT_TIMES.
				if (e instanceof ConnectTimeoutException || e instanceof HttpHostConnectException
						|| e instanceof SocketTimeoutException) {
					if (reconnectTimes >= VideoTroopsConstants.MAX_RECONNECT_TIMES) {
						beginToDownUpdateJarResp.setMsg(DownloadResult.OUT_RECONNECT_TIMES);
						EventBus.getDefault().post(beginToDownUpdateJarResp);
						return;
					} else {
						Log.d(TAG, "连接超时，第" + reconnectTimes + "次重新连接");
						if (null != httpClient) {
							httpClient.getConnectionManager().shutdown();
							// Nulling the references stops the finally block from shutting down or
							// aborting the same objects a second time.
							httpClient = null;
						}
						if (null != httpGet) {
							if (!httpGet.isAborted()) {
								httpGet.abort();
							}
							httpGet = null;
						}
					}
				} else {
					beginToDownUpdateJarResp.setMsg(DownloadResult.DOWNLOAD_NETWORK_ERROR);
					EventBus.getDefault().post(beginToDownUpdateJarResp);
					return;
				}
			} finally {
				// Runs on every return as well as before the next pass, releasing the client and
				// request of the attempt that just finished.
				if (null != httpClient) {
					httpClient.getConnectionManager().shutdown();
				}
				if (null != httpGet) {
					if (!httpGet.isAborted()) {
						httpGet.abort();
					}
				}
			}
		} while (true);
    }

}
