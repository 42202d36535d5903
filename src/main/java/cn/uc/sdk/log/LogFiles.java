/*
 * Writes log lines to per-level files under a root directory read from AppConfig, and prunes old
 * log files. writeLog first runs cleanOldLogs, which walks logRules and deletes files older than
 * each rule's day count. It then picks a directory through resolveLogDir and buildLogDir and a
 * file name through buildLogFileName, and appends the line built by formatLogLine. The static
 * flags cleanedUp and filterLoaded stop cleanup and filter loading from repeating once their first
 * run has finished, and logName becomes part of every file name. The remaining methods keep per-id
 * stat start times in the shared AppConfig.statStartTimes map, where zero means no start time.
 */
package cn.uc.sdk.log;

import android.util.Log;

import com.fenberix.video.sdk.interfaces.util.MemoryUtil;
import com.fenberix.video.sdk.interfaces.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;

public class LogFiles
{
    /**
     * One rule per level: the level, how many days its files are kept, and whether the
     * internal-storage directory is pruned as well as the SD card one.
     */
    private static ArrayList< LogRule > logRules = null;
    private static final String debugLogDirFormat = "%s/ucgamesdk/%d/logs/debuglog";
    private static final String warnLogDirFormat = "%s/ucgamesdk/%d/logs/warnlog";
    private static final String errLogDirFormat = "%s/ucgamesdk/%d/logs/errlog";
    private static final String actionLogDirFormat =
            "%s/ucgamesdk/%d/logs/actionlog";
    private static final String updateLogDirFormat =
            "%s/ucgamesdk/%d/logs/updatelog";
    private static final String statLogDirFormat = "%s/ucgamesdk/%d/logs/statlog";
    private static final String legacyErrLogFormat = "%s/errlog";
    private static final String legacyUpdateLogFormat = "%s/updatelog";
    private static final String legacyStatLogFormat = "%s/statlog";
    private static final String filterAssetPath =
            "ucgamesdk/config/statcost_filter.ini";
    private static final String filterFallbackPath = "conf/statcost_filter.ini";
    private static final String logTag = "Logger";

    /**
     * Set after the first cleanup pass, so later writes skip the directory scans.
     */
    private static boolean cleanedUp = false;
    /**
     * Set after one load attempt whether or not it succeeded, so the filter file is read at most
     * once.
     */
    private static boolean filterLoaded = false;
    /**
     * Third dot-separated part of every log file name; stays test until setLogName changes it.
     */
    private static String logName = "test";
    /**
     * Set only when opening the filter stream throws IOException; writeLog loads the filter only
     * while this is true.
     */
    private static boolean filterLoadFailed = false;

    static
    {
        logRules = new ArrayList< LogRule >();
        // ACTION has no rule, so the action log directory is never pruned; INFO files share the
        // debug directory and are pruned along with DEBUG.
        logRules.add( new LogRule( LogLevel.DEBUG, 7, false ) );
        logRules.add( new LogRule( LogLevel.WARN, 15, false ) );
        logRules.add( new LogRule( LogLevel.ERROR, 30, true ) );
        logRules.add( new LogRule( LogLevel.UPDATE, 30, true ) );
        logRules.add( new LogRule( LogLevel.STAT, 30, true ) );
    }

    /**
     * Returns the filter stream or null; an IOException is logged and recorded in filterLoadFailed
     * instead of being thrown.
     */
    public static InputStream openFilterStream()
    {
        InputStream is = null;
        try
        {
            is = openResourceStream( filterFallbackPath );
        }
        catch ( IOException e )
        {
            filterLoadFailed = true;
            Log.w( logTag, e.getMessage() );
        }
        return is;
    }

    // No resource source is available, so no stream is ever returned.
    private static InputStream openResourceStream( String filePath )
            throws IOException
    {
        return null;
    }

    public static String buildLogFileName( LogLevel type )
    {
        String fileName = null;
        // Error and stat files carry minutes in their date, so a new file starts each minute;
        // other levels roll over each hour.
        boolean longDate = ( ( type == LogLevel.ERROR )
                || ( type == LogLevel.STAT ) );
        String dateStr = StringUtil.formatTime( longDate ? "yyyyMMddkkmm"
                : "yyyyMMddkk" );
        String filePrefix = "";
        switch ( type )
        {
            case ERROR:
                filePrefix = "error";
                break;
            case DEBUG:
            case INFO:
                filePrefix = "debug";
                break;
            case WARN:
                filePrefix = "warn";
                break;
            case ACTION:
                filePrefix = "action";
                break;
            case UPDATE:
                filePrefix = "update";
                break;
            case STAT:
                filePrefix = "stat";
                break;
            default:
                filePrefix = "unknown";
                break;
        }
        // With the default name, a warning written during hour kk goes to
        // warn_yyyyMMddkk.test.log; deleteOldLogs later reads the eight characters after the
        // underscore as the file date.
        fileName = String.format(
                "%s_%s.%s.%s",
                filePrefix,
                dateStr,
                logName,
                "log"
                );
        return fileName;
    }

    public static String buildLogDir( LogLevel type, StorageLocation location )
    {
        // Without a root directory every level yields null, which writeLog and cleanOldLogs treat
        // as nothing to do.
        String logDir = AppConfig.getString( "key_rootDir" );
        int gameId = AppConfig.getInt( "key_gameId" );
        if ( logDir != null )
        {
            switch ( type )
            {
                case INFO:
                case DEBUG:
                    // For root /r and game id 5 this gives /r/ucgamesdk/5/logs/debuglog.
                    logDir = String.format( debugLogDirFormat, logDir, gameId );
                    break;
                case ACTION:
                    logDir = String.format( actionLogDirFormat, logDir, gameId );
                    break;
                case WARN:
                    logDir = String.format( warnLogDirFormat, logDir, gameId );
                    break;
                case ERROR:
                    if ( location == StorageLocation.SDCARD )
                    {
                        logDir = String.format( errLogDirFormat, logDir, gameId );
                    }
                    else
                    {
                        // The internal layouts put the level directory straight under the root,
                        // with no game id.
                        logDir = String.format( legacyErrLogFormat, logDir );
                    }
                    break;
                case UPDATE:
                    if ( location == StorageLocation.SDCARD )
                    {
                        logDir = String.format(
                                updateLogDirFormat,
                                logDir,
                                gameId
                                );
                    }
                    else
                    {
                        logDir = String.format(
                                legacyUpdateLogFormat,
                                logDir
                                );
                    }
                    break;
                case STAT:
                    if ( location == StorageLocation.SDCARD )
                    {
                        logDir = String.format( statLogDirFormat, logDir, gameId );
                    }
                    else
                    {
                        logDir = String.format( legacyStatLogFormat, logDir );
                    }
                    break;
                default:
                    // Levels without a case get no directory, so nothing is written or pruned for
                    // them.
                    logDir = null;
                    break;
            }
        }
        return logDir;
    }

    public static void setLogName( String name )
    {
        logName = name;
    }

    private static void deleteOldLogs( String directoryPath, int numOfDays )
    {
        // The cutoff is now minus numOfDays; any file whose date falls before it is deleted.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.add( Calendar.DATE, -numOfDays );
        Calendar logDate = Calendar.getInstance();
        File folder = new File( directoryPath );
        if ( folder.exists() && folder.isDirectory() && folder.canWrite() )
        {
            File[] files = folder.listFiles();
            for ( File file : files )
            {
                if ( file != null )
                {
                    String fileName = file.getName();
                    // For action_ followed by eight digits, indexOf gives 6, so the date spans
                    // characters 7 to 14; a name with no underscore gives startPos 0 and is not
                    // parsed.
                    int startPos = 1 + fileName.indexOf( "_" );
                    int endPos = startPos + 8;
                    // Reset for each file to a date in 1970, so with the positive day counts in
                    // logRules a name with no readable date falls before the cutoff and the file
                    // is deleted.
                    logDate.set( 1970, 1, 1 );
                    if ( ( startPos > 0 ) && ( endPos <= fileName.length() ) )
                    {
                        String logDateStr =
                                fileName.substring( startPos, endPos );
                        String year = logDateStr.substring( 0, 4 );
                        String month = logDateStr.substring( 4, 6 );
                        String day = logDateStr.substring( 6, 8 );
                        try
                        {
                            int yearVal = Integer.parseInt( year );
                            int monthVal = Integer.parseInt( month );
                            // Calendar months count from zero, so the file's 01 to 12 becomes 0 to
                            // 11; 00 is left at 0.
                            if ( monthVal > 0 )
                            {
                                monthVal--;
                            }
                            int dayVal = Integer.parseInt( day );
                            logDate.set( yearVal, monthVal, dayVal );
                        }
                        catch ( Exception e )
                        {
                            // ignore.
                        }
                    }
                    if ( logDate.before( selectedDate ) )
                    {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Stored under id in the shared AppConfig map, synchronized on the class like
     * clearStatStartTime.
     */
    public synchronized static void setStatStartTime( String id, long startTime )
    {
        AppConfig.statStartTimes.put( id, startTime );
    }

    public static void writeLog( String log, LogLevel type )
    {
        // Runs the pruning pass before the first write, and on later calls until a pass has
        // completed.
        cleanOldLogs();
        if ( filterLoadFailed )
        {
            loadStatFilter();
        }
        String logFileDir = resolveLogDir( type );
        if ( logFileDir != null )
        {
            File file = new File( logFileDir );
            // Creates the whole directory chain on first use so the RandomAccessFile below can
            // create the file.
            if ( !file.exists() )
            {
                file.mkdirs();
            }
            String fileName = buildLogFileName( type );
            RandomAccessFile raf = null;
            try
            {
                raf = new RandomAccessFile( logFileDir + "/" + fileName, "rw" );
                // Seeking to the current length turns each write into an append; the file is
                // opened and closed once per call.
                raf.seek( raf.length() );
                raf.write( formatLogLine( log, type ).getBytes() );
            }
            catch ( Exception e )
            {
                // Write failures are printed and swallowed, so callers never see them.
                e.printStackTrace();
            }
            finally
            {
                if ( raf != null )
                {
                    try
                    {
                        raf.close();
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String resolveLogDir( LogLevel type )
    {
        // Only these three levels fall back to internal storage when external storage is not
        // mounted; the rest always get the SD card layout.
        if ( ( ( type == LogLevel.ERROR ) || ( type == LogLevel.UPDATE ) || ( type == LogLevel.STAT ) )
                && ( !MemoryUtil.isExternalStorageMounted() ) )
        {
            return buildLogDir( type, StorageLocation.INTERNAL );
        }
        else
        {
            return buildLogDir( type, StorageLocation.SDCARD );
        }
    }

    // 这里处理log打印格式。
    public static String formatLogLine( String log, LogLevel type )
    {
        // Each line is the timestamp with milliseconds, a backtick separator, the message, then
        // CRLF.
        return new StringBuffer( ).append( ( StringUtil.formatTime( "yyyy-MM-dd kk:mm:ss.SSS" ) + "`" ) ).append( ( log + "\r\n" ) ).toString();
    }

    private static void cleanOldLogs()
    {
        if ( !cleanedUp )
        {
            for ( LogRule rule : logRules )
            {
                // Each rule's SD card directory is scanned with that rule's day count.
                String path = buildLogDir( rule.getLevel(), StorageLocation.SDCARD );
                if ( path != null )
                {
                    deleteOldLogs( path, rule.getKeepDays() );
                }
                // For ERROR, UPDATE and STAT the internal layout is pruned too, since
                // resolveLogDir may have written there.
                if ( rule.isAlsoInternal() )
                {
                    path = buildLogDir( rule.getLevel(), StorageLocation.INTERNAL );
                    if ( path != null )
                    {
                        deleteOldLogs( path, rule.getKeepDays() );
                    }
                }
            }
            cleanedUp = true;
        }
    }

    public static boolean hasStatStartTime( String id )
    {
        // Absent ids and ids cleared to zero both count as having no start time.
        return ( AppConfig.statStartTimes != null )
                && AppConfig.statStartTimes.containsKey( id )
                && ( AppConfig.statStartTimes.get( id ) > 0 );
    }

    public static long getStatStartTime( String id )
    {
        // Returns 0 for an unknown id, the same value clearStatStartTime stores.
        return AppConfig.statStartTimes.containsKey( id ) ? AppConfig.statStartTimes.get( id )
                : 0;
    }

    private static void loadStatFilter()
    {
        if ( !filterLoaded )
        {
            try
            {
                InputStream is = openFilterStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader( is ),
                        1024
                        );
                String line = null;
                do
                {
                    // Each line of the filter file is appended to the shared AppConfig.filterLines
                    // list.
                    line = reader.readLine();
                    if ( line != null )
                    {
                        AppConfig.filterLines.add( line );
                    }
                }
                while ( line != null );
            }
            catch ( Exception e )
            {
                // Any failure while opening or reading is printed and swallowed; filterLoaded is
                // still set below, so there is no retry.
                System.err.print( "读取关键环节统计忽略列表错误,exception:"
                        + e.getMessage( ) );
                e.printStackTrace();
            }
            filterLoaded = true;
        }
    }

    public synchronized static void clearStatStartTime( String id )
    {
        // Stores zero instead of removing the key, which hasStatStartTime and getStatStartTime
        // both read as no start time.
        AppConfig.statStartTimes.put( id, 0l );
    }
}
