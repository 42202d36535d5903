/*
 * Exposes the recording, playback, upload and lifecycle features to the AIR runtime as named
 * native functions. When the runtime asks the context for its functions, getFunctions builds a map
 * from each of seven name strings to a new handler object. The three listener strings are not
 * mapped to handlers; handlers and MainManager pass them to Utils.PrintToAsAndJava as the codes
 * for results and errors.
 */
package com.midefen.yaya;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.midefen.yaya.func.DestroyFunction;
import com.midefen.yaya.func.InitFunction;
import com.midefen.yaya.func.PlayAudioFunction;
import com.midefen.yaya.func.StartRecordFunction;
import com.midefen.yaya.func.StopAudioFunction;
import com.midefen.yaya.func.StopRecordFunction;
import com.midefen.yaya.func.UploadVoiceMessageFunction;

import java.util.HashMap;
import java.util.Map;

public class MainContext extends FREContext
{
    /**
     * Keys the ActionScript side uses to pick a function; each of the seven function names below
     * is put into the map in getFunctions.
     */
    public final static String INIT_FUNCTION = "initFunction";
    public final static String DESTROY_FUNCTION = "destroyFunction";
    public final static String START_RECORD_FUNCTION = "startRecordFunction";
    public final static String STOP_RECORD_FUNCTION = "stopRecordFunction";
    public final static String PLAY_AUDIO_FUNCTION = "playAudioFunction";
    public final static String STOP_AUDIO_FUNCTION = "stopAudioFunction";
    public final static String UPLOAD_VOICE_MESSAGE_FUNCTION = "uploadVoiceMessageFunction";

    /**
     * Codes attached to outgoing messages rather than to callable functions, so they never appear
     * in the function map.
     */
    public final static String RECORD_ON_COMPLETE_LISTENER = "recordOnCompleteListener";
    public final static String VIDEO_TROOPS_RESPOND_LISTENER = "videoTroopsRespondListener";
    public final static String VOICE_PLAY_COMPLETION_LISTENER = "voicePlayCompletionListener";
    public MainContext()
    {
    }

    /**
     * Nothing is released here; SDK and audio resources are freed only when the destroy function
     * runs MainManager.destroy.
     */
    @Override
    public void dispose()
    {
    }

    @Override
    public Map getFunctions()
    {
        // A fresh map and fresh handler objects are built on each call, so handlers share state
        // only through MainManager.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put(INIT_FUNCTION, new InitFunction());
        functionMap.put(DESTROY_FUNCTION, new DestroyFunction());
        functionMap.put(START_RECORD_FUNCTION, new StartRecordFunction());
        functionMap.put(STOP_RECORD_FUNCTION, new StopRecordFunction());

        functionMap.put(UPLOAD_VOICE_MESSAGE_FUNCTION, new UploadVoiceMessageFunction());

        functionMap.put(PLAY_AUDIO_FUNCTION, new PlayAudioFunction());
        functionMap.put(STOP_AUDIO_FUNCTION, new StopAudioFunction());

        return functionMap;
    }

}
