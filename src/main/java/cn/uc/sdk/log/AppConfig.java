package cn.uc.sdk.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK运行配置：上下文、配置项（key_mve、key_ucid、key_rootDir、key_gameId）、测试模式与缓存
 */
public class AppConfig
{
    public static boolean testMode = false;

    public static Map< String, String > urlCache = new HashMap< String, String >();

    public static Map< String, Long > statStartTimes = new ConcurrentHashMap< String, Long >();

    public static List< String > filterLines = new ArrayList< String >();

    private static Context context;

    private static final Map< String, Object > values = new ConcurrentHashMap< String, Object >();

    public static void setContext( Context context )
    {
        AppConfig.context = context;
    }

    public static Context getContext()
    {
        return context;
    }

    public static void put( String key, Object value )
    {
        values.put( key, value );
    }

    public static String getString( String key )
    {
        Object value = values.get( key );
        return ( value == null ) ? null : value.toString();
    }

    public static int getInt( String key )
    {
        Object value = values.get( key );
        return ( value instanceof Number ) ? ( ( Number ) value ).intValue() : 0;
    }

    /** 附加信息：游戏与用户标识 */
    public static String getExtra( String extra )
    {
        return String.format( "gameId=%d,ucid=%d%s", getInt( "key_gameId" ), getInt( "key_ucid" ), extra );
    }
}
