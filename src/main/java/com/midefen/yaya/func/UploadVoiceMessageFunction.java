/*
 * Uploads a voice file whose path is the first script argument through the video SDK's
 * uploadVoiceMessage. Nothing is returned here; failures to start are reported under the upload
 * function name.
 */
package com.midefen.yaya.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.yaya.MainContext;
import com.midefen.yaya.utils.Utils;
import com.fenberix.video.sdk.FenberixVideoTroops;

public class UploadVoiceMessageFunction implements FREFunction
{

    private String _filePath;
    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        _context = context;
        try
        {

            _filePath = args[0].getAsString();

            // The argument-less getInstance expects the SDK already set up by InitFunction, which
            // passed the app id and listener.
            FenberixVideoTroops.getInstance().uploadVoiceMessage(_filePath);
        } catch (Exception e)
        {
            Utils.PrintToAsAndJava(_context, MainContext.UPLOAD_VOICE_MESSAGE_FUNCTION, Utils.getErrorInfoFromException(e));
        }
        return null;
    }
}
