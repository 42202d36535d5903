/*
 * Checks whether a newer APK should be installed and, if so, asks the user, downloads the file and
 * opens the system installer. call reads the version fields of ToolConfig and either reports
 * SkipUpdate or shows the update dialog. That dialog's button creates the progress dialog and
 * starts a background download thread. The thread never touches the UI itself; it posts message
 * codes to handler, which updates the progress dialog, installs on success and skips on failure.
 * The fields pd and apkSize are shared between these steps, and pd is set to null whenever it is
 * dismissed.
 */
package com.mirezo.fun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ToolUpdateApk implements FREFunction {

	private FREContext _context;
	private String TAG = "ToolUpdateApk"; 
	public final int MSG_VER_GET_SUCCESS = 1;
	public final int MSG_VER_GET_FAIL = 2;
	public final int MSG_PROGRESS_UPDATE = 3;
	public final int MSG_DOWNLOAD_START = 4;
	public final int MSG_DOWNLOAD_SUCCESS = 5;
	public final int MSG_DOWNLOAD_FAIL = 6;
	public final int MSG_SKIP = 7;
	/**
	 * Content length of the last download. The download thread writes it and handler reads it; it
	 * is 0 until a response arrives and negative when the server sends no length.
	 */
	public long apkSize = 0;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		_context = context;
		FREObject result = null;
		
		// Closes any progress dialog left over from an earlier call before deciding again.
		if(pd != null)
		{
			pd.dismiss();
			pd = null;
		}

		Log.d(TAG, ">> 校验APK更新["
				+"Switch:" + ToolConfig.newVerSwitch
				+" NewVerCode: " + ToolConfig.newVerCode
				+" verCode: " + ToolConfig.verCode
				+" IsGoto: " + ToolConfig.newVerGoto
				+"]" );		
		
		// An update runs only when the switch is exactly 1 and the new code is strictly greater,
		// so newVerCode 12 with verCode 12 skips. A goto flag of 1 also ends in skip, because
		// doNewVersionGoto only calls skip.
		if(ToolConfig.newVerSwitch != 1){
			skip();
		}else{
			if(ToolConfig.newVerCode > ToolConfig.verCode){
				if(ToolConfig.newVerGoto == 1){
					doNewVersionGoto();
				}else{
					doNewVersionUpdate();
				}
			}else{
				skip();
			}
		}
		
		// Always returns null; the outcome reaches the caller through ToolConfig.callback or
		// through the dialogs.
		return result; 
	}

	
	/**
	 * Built in a field initializer with no Looper argument, so messages run on the thread that
	 * constructed this object; the download thread changes dialogs only through sendMsg.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case MSG_VER_GET_SUCCESS:
				{
					if(pd != null)
					{
						pd.dismiss();
						pd = null;
					}
					
					Log.d(TAG, ">> 版本文件拉取成功，校验是否更新["
							+"Switch:" + ToolConfig.newVerSwitch
							+" NewVerCode: " + ToolConfig.newVerCode
							+" verCode: " + ToolConfig.verCode
							+" IsGoto: " + ToolConfig.newVerGoto
							+"]" );
					
					if(ToolConfig.newVerSwitch != 1){
						skip();
					}else{
						if(ToolConfig.newVerCode > ToolConfig.verCode){
							
							if(ToolConfig.newVerGoto == 1){
								doNewVersionGoto();
							}else{
								doNewVersionUpdate();
							}
						}else{
							skip();
						}
					}
					
					break;
				}
				case MSG_VER_GET_FAIL :
				{
					Log.d(TAG, ">> 收到消息：版本拉取失败，跳过更新" );
					skip();
					break;
				}
				case MSG_PROGRESS_UPDATE:
				{
					if (apkSize > 0) // 没有文件长度时不显示进度
					{
						// arg1 is the running byte count, and the long division truncates before
						// rounding, so 4095 of 8192 bytes gives 409500 / 8192 = 49.
						double current = Math.round(msg.arg1 * 100L / apkSize);
						pd.setProgress(toProgress(current));
					}
					break;
				}
				case MSG_DOWNLOAD_START:
				{
					Log.d(TAG, ">> 收到消息：开始下载" );
					if(pd != null)
					{
						// The size is shown in whole kilobytes, so 5242880 bytes shows 5120Kb; an
						// unknown length of -1 shows 0Kb.
						pd.setMessage("游戏文件大小[" +(int)(apkSize / 1024) + "Kb]，请耐心等待...");
					}
					break;
				}
				case MSG_DOWNLOAD_SUCCESS:
				{
					Log.d(TAG, ">> 收到消息：下载完成" );
					if(pd != null)
					{
						pd.setTitle("下载完成");
						pd.setMessage("安装完成后请重启游戏");
						pd.setProgress(100);
					}
					// The installer starts while the progress dialog stays up showing completion.
					install();
					break;
				}
				case MSG_DOWNLOAD_FAIL:
				{
					Log.d(TAG, ">> 收到消息：下载失败" );
					// skip dismisses the progress dialog and reports SkipUpdate, so after a failed
					// download the app carries on.
					skip();
					break;
				}
				
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Posts a code and an integer to handler and can be called from any thread.
	 */
	private void sendMsg(int flag, int arg1)
	{
		Message msg = handler.obtainMessage();
		msg.what = flag;
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}
	
	public void skip() {
		Log.d(TAG, ">> 跳过版本更新" );
		
		if(pd != null)
		{
			pd.dismiss();
			pd = null;
		}
		
		ToolConfig.callback(_context , "SkipUpdate");
	}
	
	public void doNewVersionGoto(){
		skip();
	}
	
	public void doNewVersionUpdate(){
		
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(ToolConfig.verName);
		sb.append("\n");
		sb.append("发现版本：");
		sb.append(ToolConfig.newVerName);
		sb.append("\n");
		sb.append("游戏需要更新运行（建议在WIFI环境下下载）\n");
		sb.append("如果已经下载，请先重新安装");
		// Only an update button is offered. The progress dialog is built inside its listener and
		// must exist before downFile runs, because downFile shows it.
		Dialog dialog = new AlertDialog.Builder(_context.getActivity())
		.setTitle("更新提示")
		.setMessage(sb.toString())
		.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(
					DialogInterface dialog, int which) {
				
				pd = new ProgressDialog(_context.getActivity());
				pd.setTitle("正在请求下载");
				pd.setMessage("请稍等。。。");
				//设置进度条的形式为水平进度条
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setIndeterminate(false);
				//设置是否可以按下退回键取消
				pd.setCancelable(false);
				pd.setProgress(0);  
				pd.setMax(100);  
				// Leaves the bar at 1 of 100 before any data arrives.
				pd.incrementProgressBy(1);  

				downFile(ToolConfig.newVerDownUrl);
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * Shared progress dialog, null when none is showing; call, skip, handler and downFile all use
	 * it.
	 */
	ProgressDialog pd = null;
	public void downFile(final String url)
	{
		Log.d(TAG, ">> 开始下载新版本APK：" + url);
		// pd must already exist, and downFile is reached only from the update button.
		pd.show();
		// Network and file I/O run on a separate thread that reports back only through sendMsg.
		new Thread() 
		{
			public void run() 
			{
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				FileOutputStream fileOutputStream = null;
				try 
				{
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					apkSize = entity.getContentLength();
				    InputStream is = entity.getContent();
				    
				    if (is != null) 
				    {
				    	Log.d(TAG, ">> 读取下载输出流");
				        // The file is saved under the external storage root with the fixed name
				        // ToolConfig.UPDATE_SERVERAPK, overwriting any earlier file; install opens
				        // the same path.
				        File file = new File(Environment.getExternalStorageDirectory(),ToolConfig.UPDATE_SERVERAPK);
				        fileOutputStream = new FileOutputStream(file);
				            byte[] buf = new byte[8192];
				            int ch = -1;
				            int count = 0;
				            // Sent after apkSize is set, so the start message can show the size.
				            sendMsg(MSG_DOWNLOAD_START, 0);
				            while ((ch = is.read(buf)) != -1) 
				            {
				                fileOutputStream.write(buf, 0, ch);
				                count += ch;
				                // Sends one progress message per read of up to 8192 bytes,
				                // carrying the running total.
				                sendMsg(MSG_PROGRESS_UPDATE, count);
				            }
				            Log.d(TAG, ">> 读取下载输出流完成[count:" + count + "]");
				    }
				    
				    fileOutputStream.flush();
				    if (fileOutputStream != null) 
				    {
				        fileOutputStream.close();
				        is.close();
				    }
				    sendMsg(MSG_DOWNLOAD_SUCCESS, 0);
				} 
				catch (Exception e) {
					e.printStackTrace();
					sendMsg(MSG_DOWNLOAD_FAIL, 0);
				}
			}         
		}.start();
	}
	
	public void install()
	{
		// ACTION_VIEW with the APK MIME type hands the file to the system package installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ToolConfig.UPDATE_SERVERAPK)), "application/vnd.android.package-archive");
		_context.getActivity().startActivity(intent);
	}
	
	/**
	 * Truncates p and maps negative values to 100 minus their size, so -30 becomes 70; values from
	 * 0 to 100 pass through unchanged.
	 */
	public int toProgress(double p){
	    int c = (int) p; 
	    if (c < 0){
	    	c = 100 - Math.abs(c);
	    }
	    return c;
	}

}
