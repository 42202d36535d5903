package cn.uc.net.http;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

/**
 * 解析中间页（如运营商的 wlan 认证页）：页面用 meta refresh 把客户端送往的下一个地址
 */
public class ResponseParser
{
    private static final Pattern REFRESH = Pattern.compile(
            "<meta[^>]+http-equiv=[\"']?refresh[\"']?[^>]+content=[\"']?\\d+\\s*;\\s*url=([^\"'>\\s]+)",
            Pattern.CASE_INSENSITIVE );

    /**
     * @return 下一个地址，没有时为空串
     */
    public static String parse( String body, HttpResponse response, String url )
    {
        Matcher matcher = REFRESH.matcher( body );
        if ( !matcher.find() )
        {
            return "";
        }
        try
        {
            return new URL( new URL( url ), matcher.group( 1 ) ).toString();
        }
        catch ( Exception e )
        {
            return "";
        }
    }
}
