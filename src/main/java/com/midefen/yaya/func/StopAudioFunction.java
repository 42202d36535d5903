/*
 * Native function that stops AMR audio playback through the MainManager singleton's play service,
 * reporting any exception through the context instead of throwing it.
 */
package com.midefen.yaya.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.yaya.MainContext;
import com.midefen.yaya.MainManager;
import com.midefen.yaya.utils.Utils;

public class StopAudioFunction implements FREFunction
{

    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        _context = context;
        try
        {
            // The service is looked up with the context's Android activity; args are not read.
            MainManager.getInstance().GetAudioAmrFilePlayService(_context.getActivity()).stopAudio();
        } catch (Exception e)
        {
            Utils.PrintToAsAndJava(_context, MainContext.STOP_AUDIO_FUNCTION, Utils.getErrorInfoFromException(e));
        }
        return null;
    }

}
