/*
 * Static logging facade that sends diagnostic, error and timing ("stat") records to log files
 * through LogFiles and to logcat, and can upload some stat records to a server on a background
 * thread. Debug, warn and error calls pass a level filter held in a static field, and writeRecord
 * formats them as backtick-separated fields. Stat timing takes two calls: an "enter" call stores a
 * start time per id in LogFiles, and a later call with the same id emits one record from start to
 * end and then clears that time. The dump methods close every still-open id matching a prefix in
 * one pass.
 */
package cn.uc.sdk.log;

import android.util.Log;

import cn.uc.sdk.core.common.util.DeviceInfo;
import com.fenberix.video.sdk.interfaces.util.StringUtil;
import cn.uc.a.a.a.http.HttpResult;
import cn.uc.a.a.a.http.HttpWorker;
import cn.uc.a.a.a.http.ServerUrls;
import cn.uc.a.a.a.http.SystemLogRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

public final class SdkLog
{
    /**
     * Used as the category of this class's own debug and warning messages; sdkTag below is the
     * logcat tag for all output.
     */
    private static final String logTag = "UCLog";
    private static final String sdkTag = "UCGameSdk";
    /**
     * Filter for debug, warn and error only; info, update and stat output ignore it. A call passes
     * when this field's ordinal is at least the ordinal of the call's own Level constant, so the
     * default DEBUG admits debug calls.
     */
    private static Level level = Level.DEBUG;

	/**
	 * Wraps the message in a SystemLogRequest and posts it to the host URL under the method name
	 * "system.sdklog", using the "key_mve" value from AppConfig. The result is returned to the
	 * caller, and nothing is written locally here.
	 */
	public static HttpResult sendSystemLog(String msg, int logType, int bufferType) {
        SystemLogRequest req = new SystemLogRequest();
        req.setContent(msg);
        req.setCode(logType);
        req.setRetry(bufferType);
        return HttpWorker.postToUrl(ServerUrls.getHostUrl(), "system.sdklog",
              req, AppConfig.getString("key_mve"));
     }

     /**
      * Uses 1 as the retry value, whereas the stat upload threads pass 2 for both the code and the
      * retry value.
      */
     public static HttpResult reportSystemLog(String msg, int logType) {
        return sendSystemLog(msg, logType, 1);
     }

    /**
     * Captures the full printed trace, including causes, as one string by printing into an
     * in-memory stream.
     */
    private static String stackTraceOf( Exception e )
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        e.printStackTrace( new PrintStream( bos ) );
        return bos.toString();
    }

    /**
     * An empty tag matches every open stat id, so all pending timings are closed with action "K"
     * and an end time of 0.
     */
    public static void flushStatLogs()
    {
        dumpStatLogs( "", "K", 0 );
    }

    /**
     * INFO, UPDATE and STAT all map to Log.i; any other LogLevel constant falls to default and is
     * not printed.
     */
    private static void printToLogcat( LogLevel type, String line )
    {
        switch ( type )
        {
            case INFO:
            case UPDATE:
            case STAT:
                Log.i( sdkTag, line );
                break;
            case DEBUG:
                Log.d( sdkTag, line );
                break;
            case WARN:
                Log.w( sdkTag, line );
                break;
            case ERROR:
                Log.e( sdkTag, line );
                break;
            default:
                break;
        }
    }

    private static void writeRecord(
            LogLevel type,
            String category,
            String action,
            String extra,
            Exception e
            )
    {
        // Builds category`action`extra, with null category or action written as empty. With an
        // exception, the third field is extra, CRLF, then the trace, or just the trace when extra
        // is empty. Without one, a null extra is formatted as the text "null".
        String line = String.format(
                "%s`%s`%s",
                ( category == null ) ? "" : category,
                ( action == null ) ? "" : action,
                ( e != null ) ? ( ( ( !StringUtil.isEmpty( extra ) ) ? ( extra + "\r\n" )
                        : "" ) + stackTraceOf( e ) ) : extra
                );
        LogFiles.writeLog( line, type );
        printToLogcat( type, line );
    }

    public static void setLevel( Level level )
    {
        SdkLog.level = level;
    }

    public static void setLogName( String name )
    {
        LogFiles.setLogName( name );
    }

    /**
     * Synchronized so that only one dump at a time walks the shared start-time map. Each matching
     * open id becomes a stat record with the given action and currentTime as its end time.
     */
    private synchronized static void dumpStatLogs(
            String tag,
            String action,
            long currentTime
            )
    {
        try
        {
            for ( Map.Entry< String, Long > item : AppConfig.statStartTimes.entrySet() )
            {
                String id = item.getKey();
                long startTime = item.getValue();
                // A null tag matches nothing, an empty tag matches every id, and otherwise the id
                // must start with the tag. For example, "page." matches "page.login" but not
                // "cost-pay.submit". Entries with a start time of zero or less are skipped.
                if ( ( startTime > 0 ) && ( tag != null )
                        && ( ( ( tag.length() > 0 ) && id.startsWith( tag ) )
                        || ( tag.length() == 0 ) ) )
                {
                    statWithTime( id, action, "", currentTime );
                    // Clears the start time so the same id is not reported again by a later dump.
                    LogFiles.clearStatStartTime( id );
                }
            }
        }
        catch ( Exception e )
        {
            // Any failure during the walk is only logged as a warning, so the method never throws
            // to its callers.
            warnWithError( logTag, "dumpStatLogs", "", e );
        }
    }
    
    public static void debug( String category, String action, String extra )
    {
    	debugWithError( category, action, extra, null );
    }

    public static void debugWithError(
            String category,
            String action,
            String extra,
            Exception e
            )
    {
        if ( level.ordinal() >= Level.DEBUG.ordinal() )
        {
            writeRecord( LogLevel.DEBUG, category, action, extra, e );
        }
    }

    /**
     * Builds the key from the id and action, so id "pay" and action "submit" give
     * "cost-pay.submit", which flushCostStats later matches by its "cost-" prefix.
     */
    public static void costEvent(String id, String action, String level, String extra)
    {
        String key = "cost-" + id + "." + action;
        logCost( key, level, extra );
    }

    public static void error(
            String module,
            String tag,
            String stack,
            String errorMsg,
            Exception e,
            int errType,
            String extra
            )
    {
    	if(level.ordinal() >= Level.ERROR.ordinal()){
    		writeErrorLog( module, tag, stack, errorMsg, e, errType, extra );	
    	}
    }

    /**
     * Prefixes the message with "msg:" and uses the current time as the end of the timing.
     */
    public static void statMessage(
            String id,
            String level,
            String message,
            boolean instantly
            )
    {
        statRecord(
                id,
                level,
                String.format( "msg:%s", message ),
                instantly,
                System.currentTimeMillis()
                );
    }

    /**
     * Inside this method, "level" is the String parameter that marks the stage, not the static
     * filter field, and no level filter is applied.
     */
    public static void statRecord(
            String id,
            String level,
            String extra,
            boolean instantly,
            long endTime
            )
    {
        // 对于每一个环节，第一次统计传递入参为enter.
        if ( level.equals( "enter" ) )
        {
            // The start time is the current clock, not endTime, and extra is discarded on an enter
            // call.
            LogFiles.setStatStartTime( id, System.currentTimeMillis() );
        }
        else
        {
            // With no prior enter for this id, the call is dropped without output.
            if ( LogFiles.hasStatStartTime( id ) )
            {
                int ucid = AppConfig.getInt( "key_ucid" );

                // Fields are id, stage, start ms, end ms, ucid and extra. For example,
                // "login`done`1000`1500`42`ok".
                String statLine = String.format(
                        "%s`%s`%d`%d`%d`%s",
                        id,
                        level,
                        LogFiles.getStatStartTime( id ),
                        endTime,
                        ucid,
                        extra
                        );
                // The upload runs on a new thread, so the caller does not wait for the network.
                // Only a failed upload falls back to the file.
                if ( instantly )
                {
                    final String ln = LogFiles.formatLogLine(
                            statLine,
                            LogLevel.STAT
                            );
                    (new Thread()
                          {
                             public void run()
                             {
                                if ( sendSystemLog( ln, 2, 2 ).isSuccess() )
                                {
                                    debug(
                                            logTag,
                                            "stat",
                                            "statlog 上传成功"
                                            );
                                }
                                else
                                {
                                    debug(
                                            logTag,
                                            "stat",
                                            "日志即时上传失败，写入日志文件"
                                            );
                                    LogFiles.writeLog( statLine, LogLevel.STAT );
                                }
                             }
                          }).start();
                }
                else
                { // 不需要实时上传，直接写入文件。
                    LogFiles.writeLog( statLine, LogLevel.STAT );
                }
                // Logcat output and clearing the start time happen on the calling thread right
                // away, without waiting for the upload. The upload thread already holds its own
                // formatted line.
                printToLogcat( LogLevel.STAT, statLine );
                LogFiles.clearStatStartTime( id );
            }
        }
    }

    public static void statWithTime(
            String id,
            String attribute,
            String desc,
            long endTime
            )
    {
        statRecord( id, attribute, desc, false, endTime );
    }

    /**
     * Works like statRecord with the current time as the end, but it always uploads and reports
     * the outcome through the callback.
     */
    public static void statWithCallback(
            String id,
            String level,
            String extra,
            final StatCallback callback
            )
    {
        recordStatAt(
                id,
                level,
                extra,
                System.currentTimeMillis(),
                callback
                );
    }

    /**
     * The callback runs on the upload thread, not on the caller's thread. It is never invoked for
     * an enter call or when no start time exists. When a start time exists, the callback must not
     * be null.
     */
    private static void recordStatAt(
            String id,
            String level,
            String extra,
            long endTime,
            final StatCallback callback
            )
    {
        // 对于每一个环节，第一次统计传递入参为enter.
        if ( level.equals( "enter" ) )
        {
            LogFiles.setStatStartTime( id, System.currentTimeMillis() );
            return;
        }
        if ( LogFiles.hasStatStartTime( id ) )
        {
            int ucid = AppConfig.getInt( "key_ucid" );

            String statLine = String.format(
                    "%s`%s`%d`%d`%d`%s",
                    id,
                    level,
                    LogFiles.getStatStartTime( id ),
                    endTime,
                    ucid,
                    extra
                    );
            final String ln = LogFiles.formatLogLine( statLine, LogLevel.STAT );
            (new Thread()
                  {
                     public void run()
                     {
                        if ( sendSystemLog( ln, 2, 2 ).isSuccess() )
                        {
                            debug( logTag, "stat", "statlog 上传成功" );
                            callback.onSuccess();
                        }
                        else
                        {
                            debug(
                                    logTag,
                                    "stat",
                                    "日志即时上传失败，写入日志文件"
                                    );
                            // The record is kept in the file before the failure is reported to the
                            // callback.
                            LogFiles.writeLog( statLine, LogLevel.STAT );
                            callback.onFailure();
                        }
                     }
                  }).start();
            printToLogcat( LogLevel.STAT, statLine );
            LogFiles.clearStatStartTime( id );
        }
    }
    
    /**
     * Same flow as statMessage without the "msg:" prefix, through a separate copy of the
     * statRecord logic.
     */
    public static void statTimed(String id, String level, String extra, boolean instantly) {
        writeStat(id, level, extra, instantly, System.currentTimeMillis());
     }
    
    /**
     * Behaves the same as statRecord: enter stores the start time, and a later call uses it once
     * and then clears it.
     */
    private static void writeStat(String id, String level, String extra, boolean instantly, long endTime) {
        if (level.equals("enter")) {
           LogFiles.setStatStartTime(id, System.currentTimeMillis());
        } else if (LogFiles.hasStatStartTime(id)) {
           int ucid = AppConfig.getInt("key_ucid");
           final String logLine = String.format("%s`%s`%d`%d`%d`%s", id, level, LogFiles.getStatStartTime(id),
                 endTime, ucid, extra);
           if (instantly) {
              final String ln = LogFiles.formatLogLine(logLine, LogLevel.STAT);
              (new Thread() {
                 public void run() {
                    if (sendSystemLog(ln, 2, 2).isSuccess()) {
                       debug(logTag, "stat", "statlog 上传成功");
                    } else {
                       debug(logTag, "stat", "日志即时上传失败，写入日志文件");
                       LogFiles.writeLog(logLine, LogLevel.STAT);
                    }
                 }
              }).start();
           } else {
              LogFiles.writeLog(logLine, LogLevel.STAT);
           }
           printToLogcat(LogLevel.STAT, logLine);
           LogFiles.clearStatStartTime(id);
        }
     }

    /**
     * Closes every open timing whose id starts with "page.", using action "close" and the current
     * time as the end.
     */
    public static void logPageClose()
    {
        dumpStatLogs( "page.", "close", System.currentTimeMillis() );
    }
    
    public static void info( String category, String action, String extra )
    {
        writeRecord( LogLevel.INFO, category, action, extra, null );
    }

    public static void warnWithError(
            String category,
            String action,
            String extra,
            Exception e
            )
    {
        if ( level.ordinal() >= Level.WARN.ordinal() )
        {
            writeRecord( LogLevel.WARN, category, action, extra, e );
        }
    }

    /**
     * Unlike writeRecord, this uses a fixed eight-field layout:
     * module`tag`ucid`errType`stack`deviceInfo`message`extra.
     */
    private static void writeErrorLog(
            String module,
            String tag,
            String stack,
            String errorMsg,
            Exception e,
            int errType,
            String extra
            )
    {
        // The exception trace is appended after a CRLF, or it becomes the whole message when
        // errorMsg is empty.
        if ( e != null )
        {
            if ( !StringUtil.isEmpty( errorMsg ) )
            {
                errorMsg += "\r\n" + stackTraceOf( e );
            }
            else
            {
                errorMsg = stackTraceOf( e );
            }
        }
        int ucid = AppConfig.getInt( "key_ucid" );
        String deviceInfo = DeviceInfo.getDeviceInfo();
        module = (module == null) ? "" : module;
        tag = (tag == null) ? "" : tag;
        stack = (stack == null) ? "" : stack;
        deviceInfo = (deviceInfo == null) ? "" : deviceInfo;
        errorMsg = (errorMsg == null) ? "" : errorMsg;
        
        // Newlines in the message become "<br>" and carriage returns are removed, so the record
        // stays on one file line. Extra is not null-checked and is formatted as "null" when
        // absent.
        String errorLine = String.format(
                "%s`%s`%d`%d`%s`%s`%s`%s",
                module,
                tag,
                ucid,
                errType,
                stack,
                deviceInfo,
                errorMsg.replace( "\n", "<br>" ).replace( "\r", "" ),
                extra
                );
        LogFiles.writeLog( errorLine, LogLevel.ERROR );
        // Logcat gets only the message, with its original line breaks, not the full field line.
        printToLogcat( LogLevel.ERROR, errorMsg );
    }

    /**
     * Closes every open "cost-" timing with action "cost" and the current time as the end.
     */
    public static void flushCostStats()
    {
        dumpStatLogs( "cost-", "cost", System.currentTimeMillis() );
    }

    public static void warn( String category, String action, String extra )
    {
        warnWithError( category, action, extra, null );
    }

    public static void update( String module, String tag, String info )
    {
        writeRecord( LogLevel.UPDATE, module, tag, info, null );
    }

    /**
     * Ends the timing at the current time and always writes to file, never uploading.
     */
    public static void logCost( String key, String level, String extra )
    {
        statWithTime( key, level, extra, System.currentTimeMillis() );
    }

    /**
     * Needs no enter call: start and end are written as 0, and the record goes straight to the
     * file and logcat.
     */
    public static void statSimple( String category, String action, String extra )
    {
        int ucid = AppConfig.getInt( "key_ucid" );
        String line = String.format(
                "%s`%s`%d`%d`%d`%s",
                category,
                action,
                0,
                0,
                ucid,
                extra
                );
        LogFiles.writeLog( line, LogLevel.STAT );
        printToLogcat( LogLevel.STAT, line );
    }
    
    /**
     * Receives the upload outcome from statWithCallback. Exactly one method is called per record
     * that has a start time, and it runs on the upload thread.
     */
    public interface StatCallback {
        void onSuccess();

        void onFailure();
     }
}
