/*
 * Plays a voice file whose path is the first script argument, using the shared player from
 * MainManager. When playback finishes, the listener sends {"type":"playCompletion"} under the
 * playback listener code. Errors from starting playback go under that same code rather than under
 * the function's own name.
 */
package com.midefen.yaya.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.yaya.MainContext;
import com.midefen.yaya.MainManager;
import com.midefen.yaya.utils.Utils;
import com.fenberix.video.sdk.media.voice.VoicePlayCompletionListener;

import org.json.JSONObject;

public class PlayAudioFunction implements FREFunction
{

    private FREContext _context;
    private String _filePath;

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        _context = context;
        try
        {
            _filePath = args[0].getAsString();
            // The player is created on first use with this activity and reused afterwards; the
            // completion listener is passed with each play request.
            MainManager.getInstance().GetAudioAmrFilePlayService(_context.getActivity()).playAudio(_filePath, mVoicePlayCompletionListener);
        } catch (Exception e)
        {
            Utils.PrintToAsAndJava(_context, MainContext.VOICE_PLAY_COMPLETION_LISTENER, Utils.getErrorInfoFromException(e));
        }

        return null;
    }

    /**
     * Reads the _context field of this handler, which holds whatever context the most recent call
     * stored.
     */
    private VoicePlayCompletionListener mVoicePlayCompletionListener = new VoicePlayCompletionListener()
    {
        @Override
        public void playCompletion()
        {

                    try
                    {
                        JSONObject obj = new JSONObject();
                        obj.put("type", "playCompletion");
                        Utils.PrintToAsAndJava(_context, MainContext.VOICE_PLAY_COMPLETION_LISTENER, obj.toString());

                    } catch (Exception e)
                    {
                        Utils.PrintToAsAndJava(_context, MainContext.VOICE_PLAY_COMPLETION_LISTENER, Utils.getErrorInfoFromException(e));
                    }
        }
    };
}
