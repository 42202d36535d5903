/*
 * Starts the video SDK from three script arguments: app id, test flag and video flag. The context
 * is stored in MainManager first, and the manager's listener is handed to the SDK so its callbacks
 * can reach the script side.
 */
package com.midefen.yaya.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.yaya.MainContext;
import com.midefen.yaya.MainManager;
import com.midefen.yaya.utils.Utils;
import com.fenberix.video.sdk.FenberixVideoTroops;

public class InitFunction implements FREFunction
{
    private String _appId;

    private boolean _isTest;

    private boolean _hasVideo;

    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        _context = context;
        // Stored before the SDK starts because the listener's initComplete reads this context to
        // find the storage folder.
        MainManager.getInstance().setFreContext(_context);
        try
        {
            // Arguments are positional: a string, then two booleans; a missing or mistyped one
            // throws and is reported below.
            _appId = args[0].getAsString();
            _isTest = args[1].getAsBool();
            _hasVideo = args[2].getAsBool();

            FenberixVideoTroops.getInstance(_context.getActivity(), _appId, MainManager.getInstance().videoTroopsRespondListener, _isTest, _hasVideo);

        } catch (Exception e)
        {
            Utils.PrintToAsAndJava(_context, MainContext.INIT_FUNCTION, Utils.getErrorInfoFromException(e));
        }

        return null;
    }
}
