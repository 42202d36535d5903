/*
 * Starts recording into the app's "yaya_voice_message" external folder with a minimum and maximum
 * time read from the script. The shared recorder comes from MainManager, and the listener below
 * reports the finished recording. On completion two "log-" prefixed text messages go out, then a
 * JSON object with the data length, the duration and the file path.
 */
package com.midefen.yaya.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.yaya.MainContext;
import com.midefen.yaya.MainManager;
import com.midefen.yaya.utils.Utils;
import com.fenberix.video.sdk.media.voice.RecordOnCompleteListener;

import org.json.JSONObject;

public class StartRecordFunction implements FREFunction
{

    private int _minRecordTime;
    private int _maxRecordTime;
    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        _context = context;
        try
        {
            // Both limits are read as integers in argument order, minimum first; they are passed
            // unchanged to startRecord.
            _minRecordTime = args[0].getAsInt();
            _maxRecordTime = args[1].getAsInt();

            // The same folder path is reported as "storage" by MainManager's initComplete, so the
            // two must stay in step.
            MainManager.getInstance().GetAudioAmrFileRecordService(_context.getActivity()).startRecord(context.getActivity().getExternalFilesDir("yaya_voice_message").getAbsolutePath(), recordOnCompleteListener, _minRecordTime, _maxRecordTime);

        } catch (Exception e)
        {
            Utils.PrintToAsAndJava(_context, MainContext.START_RECORD_FUNCTION, Utils.getErrorInfoFromException(e));
        }

        return null;
    }

    /**
     * Bound to this handler instance and reads its current _context when callbacks arrive.
     */
    private RecordOnCompleteListener recordOnCompleteListener = new RecordOnCompleteListener()
    {
        private long mVoiceDuration;
        private long downTimes = 0;

        // Reaching the maximum length sends nothing; only onComplete reports a finished recording.
        @Override
        public void onMaxDuration()
        {
        }

        @Override
        public void onComplete(byte[] vocmsg, long duration, String filePath)
        {
            // Prefixing "log-" keeps these diagnostic lines apart from the JSON result sent under
            // the plain listener code.
            Utils.PrintToAsAndJava(_context, "log-" + MainContext.RECORD_ON_COMPLETE_LISTENER, "发送语音聊天 ：时间(毫秒)：" + duration);
            Utils.PrintToAsAndJava(_context, "log-" + MainContext.RECORD_ON_COMPLETE_LISTENER, "发送语音聊天 ：filePath：" + filePath);

            mVoiceDuration = duration;

            JSONObject obj;
            try
            {
                obj = new JSONObject();
                obj.put("type", "onComplete");
                // Null data is reported as length 0 rather than throwing, so the script still gets
                // the duration and path.
                obj.put("voiceDataLength", vocmsg == null ? 0 : vocmsg.length);
                obj.put("voiceDuraion", duration);
                obj.put("filePath", filePath);
                Utils.PrintToAsAndJava(_context, MainContext.RECORD_ON_COMPLETE_LISTENER, obj.toString());
            } catch (Exception e)
            {
                Utils.PrintToAsAndJava(_context, MainContext.RECORD_ON_COMPLETE_LISTENER, Utils.getErrorInfoFromException(e));
            }

        }
    };
}
