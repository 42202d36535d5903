package cn.uc.sdk.core.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;

import org.apache.http.HttpHost;

/**
 * 设备信息：网络、代理
 */
public class DeviceInfo
{
    public static boolean isNetworkAvailable( Context context )
    {
        ConnectivityManager manager = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo info = manager.getActiveNetworkInfo();
        return ( info != null ) && info.isConnected();
    }

    /** 设备设置了代理 */
    public static boolean isProxyEnabled( Context context )
    {
        return getProxyHost( context ) != null;
    }

    @SuppressWarnings( "deprecation" )
    public static String getProxyHost( Context context )
    {
        return Proxy.getDefaultHost();
    }

    @SuppressWarnings( "deprecation" )
    public static int getProxyPort( Context context )
    {
        return Proxy.getDefaultPort();
    }

    public static HttpHost getDefaultProxy( Context context )
    {
        return isProxyEnabled( context ) ? new HttpHost( getProxyHost( context ), getProxyPort( context ) ) : null;
    }

    /** 机型信息：品牌|型号|系统版本 */
    public static String getDeviceInfo()
    {
        return Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }
}
