/*
 * Holds the state shared by the native function handlers: the AIR context, one lazily created
 * recorder, one lazily created player, and the listener handed to the video SDK. InitFunction
 * stores the context and passes the listener to the SDK, and the record and play handlers fetch
 * the audio services through the getters here. The listener turns two SDK callbacks into JSON
 * strings sent through Utils.PrintToAsAndJava, and destroy tears everything down and drops the
 * singleton.
 */
package com.midefen.yaya;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.midefen.yaya.utils.Utils;
import com.fenberix.video.sdk.VideoTroopsRespondListener;
import com.fenberix.video.sdk.FenberixVideoTroops;
import com.fenberix.video.sdk.interfaces.logic.model.InviteUserVideoNotify;
import com.fenberix.video.sdk.interfaces.logic.model.InviteUserVideoRespNotify;
import com.fenberix.video.sdk.interfaces.logic.model.ModeSettingResp;
import com.fenberix.video.sdk.interfaces.logic.model.QueryBlackUserResp;
import com.fenberix.video.sdk.interfaces.logic.model.QueryUserListResp;
import com.fenberix.video.sdk.interfaces.logic.model.RealTimeVoiceMessageNotify;
import com.fenberix.video.sdk.interfaces.logic.model.TextMessageNotify;
import com.fenberix.video.sdk.interfaces.logic.model.TroopsModeChangeNotify;
import com.fenberix.video.sdk.interfaces.logic.model.TroopsUser;
import com.fenberix.video.sdk.interfaces.logic.model.UserLoginNotify;
import com.fenberix.video.sdk.interfaces.logic.model.UserStateNotify;
import com.fenberix.video.sdk.interfaces.logic.model.VideoStateNotify;
import com.fenberix.video.sdk.interfaces.logic.model.VoiceMessageNotify;
import com.fenberix.video.sdk.media.voice.AudioAmrFilePlayService;
import com.fenberix.video.sdk.media.voice.AudioAmrFileRecordService;

import java.util.List;

import org.json.JSONObject;

/**
 * @功能描述：管理类，只留给扩展使用
 */
public class MainManager
{
    /**
     * Set by InitFunction before the SDK is started; initComplete dereferences it, so it must be
     * non-null whenever that callback runs.
     */
    private FREContext _context;
    private AudioAmrFileRecordService _audioAmrFileRecordService;
    private AudioAmrFilePlayService _audioAmrFilePlayService;

    /**
     * Cleared by destroy, so the next getInstance call builds a new manager whose services start
     * out null.
     */
    private static MainManager _instance = null;

    /**
     * Lazy singleton: the first call creates the instance, later calls return it until destroy
     * sets it back to null.
     */
    public static MainManager getInstance()
    {
        if (_instance == null)
        {
            _instance = new MainManager();
        }
        return _instance;
    }

    /**
     * Shuts down the SDK first, then stops any recording and any playback in progress, then drops
     * every reference including the singleton. Playback is stopped only when isPlaying reports
     * true.
     */
    public void destroy()
    {
        FenberixVideoTroops.getInstance().onDestroy();
        if (_audioAmrFileRecordService != null)
        {
            _audioAmrFileRecordService.stopRecord();
        }

        if (this._audioAmrFilePlayService != null && this._audioAmrFilePlayService.isPlaying())
        {
            this._audioAmrFilePlayService.stopAudio();
        }

        _context = null;
        _audioAmrFileRecordService = null;
        _audioAmrFilePlayService = null;
        // The SDK was given this listener object in InitFunction; clearing the field here does not
        // take it back from the SDK.
        videoTroopsRespondListener = null;
        _instance = null;
    }

    public void setFreContext(FREContext freContext)
    {
        _context = freContext;
    }

    public FREContext getFreContext()
    {
        return _context;
    }

    /**
     * The recorder is built with the Context from the first call; later calls return the same
     * object and ignore their argument.
     */
    public AudioAmrFileRecordService GetAudioAmrFileRecordService(Context context)
    {
        if (_audioAmrFileRecordService == null)
        {
            _audioAmrFileRecordService = new AudioAmrFileRecordService(context);
        }
        return _audioAmrFileRecordService;
    }

    /**
     * Same lazy pattern as the recorder: one player per manager, built with the first Context
     * passed in.
     */
    public AudioAmrFilePlayService GetAudioAmrFilePlayService(Context context)
    {
        if (_audioAmrFilePlayService == null)
        {
            _audioAmrFilePlayService = new AudioAmrFilePlayService(context);
        }
        return _audioAmrFilePlayService;
    }

    /**
     * Only initComplete and onOnlyUploadVoiceMessageResp forward anything; every other callback
     * has an empty body and is dropped.
     */
    public VideoTroopsRespondListener videoTroopsRespondListener = new VideoTroopsRespondListener()
    {
        @Override
        public void initComplete()
        {
            // A failure here, such as a null context or a null directory, is caught and its error
            // text is reported under the literal code below.
            try
            {
                JSONObject obj = new JSONObject();
                obj.put("type", "initComplete");
                // Reports the app-specific external directory "yaya_voice_message", the same
                // folder StartRecordFunction records into, so the script side learns where voice
                // files go. Android returns null from getExternalFilesDir when shared storage is
                // unavailable, which ends in the catch block.
                obj.put("storage", _context.getActivity().getExternalFilesDir("yaya_voice_message").getAbsolutePath());

                Utils
                        .PrintToAsAndJava(getFreContext(), MainContext.VIDEO_TROOPS_RESPOND_LISTENER, obj
                        .toString());
            } catch (Exception e)
            {
                Utils
                        .PrintToAsAndJava(getFreContext(), "VideoTroopsRespondListener",
                                Utils.getErrorInfoFromException(e));
            }
        }

        @Override
        public void onMicResp(int flag, String srcUserId, String sourceUrl)
        {

        }

        // Forwards an upload result as JSON, for example
        // {"type":"onOnlyUploadVoiceMessageResp","resultCode":state,"voiceUrl":sourceUrl}, under
        // the listener code. Errors are reported under the same code, so the receiver must handle
        // both JSON and plain error text there.
        @Override
        public void onOnlyUploadVoiceMessageResp(int state, String sourceUrl)
        {
            try
            {
                JSONObject obj = new JSONObject();
                obj.put("type", "onOnlyUploadVoiceMessageResp");
                obj.put("resultCode", state);
                obj.put("voiceUrl", sourceUrl);
                Utils
                        .PrintToAsAndJava(getFreContext(), MainContext.VIDEO_TROOPS_RESPOND_LISTENER, obj
                        .toString());
            } catch (Exception e)
            {
                Utils
                        .PrintToAsAndJava(getFreContext(), MainContext.VIDEO_TROOPS_RESPOND_LISTENER, Utils
                        .getErrorInfoFromException(e));
            }
        }

        @Override
        public void onVoiceMessageNotify(VoiceMessageNotify resp)
        {
        }

        @Override
        public void onVideoStateNotify(VideoStateNotify resp)
        {
        }

        @Override
        public void onUsersVideoStateNotify(List<TroopsUser> resp)
        {
        }

        @Override
        public void onUserVideoManageNotify(int resp)
        {
        }

        @Override
        public void onUserStateNotify(UserStateNotify resp)
        {
        }

        @Override
        public void onUserLoginNotify(UserLoginNotify resp)
        {
        }

        @Override
        public void onUploadVoiceMessageResp(int resultCode, String loginGid, String vfidUrl,
                                             long duration, String sourceUrl, String sign)
        {
        }

        @Override
        public void onUploadBdVoiceMessageResp(int resultCode, String loginGid, String vfidUrl,
                                               long duration, String sourceUrl, String bdUrl, String sign)
        {
        }

        @Override
        public void onTroopsModeChangeNotify(TroopsModeChangeNotify resp)
        {
        }

        @Override
        public void onTroopsKickOutNotify(String resp)
        {
        }

        @Override
        public void onTextMessageNotify(TextMessageNotify resp)
        {
        }

        @Override
        public void onSendTextMessageResp(int resultCode, String sign)
        {
        }

        @Override
        public void onSendRealTimeVoiceMessageResp(int resultCode, String sign)
        {
        }

        @Override
        public void onRealTimeVoiceMessageNotify(RealTimeVoiceMessageNotify resp)
        {
        }

        @Override
        public void onQueryUserListResp(QueryUserListResp resp)
        {
        }

        @Override
        public void onQueryBlackUserResp(QueryBlackUserResp resp)
        {
        }

        @Override
        public void onModeSettingResp(ModeSettingResp resp)
        {
        }

        @Override
        public void onLogoutResp(int loginGid, String sign)
        {
        }

        @Override
        public void onLoginResp(int loginGid, String sign, Long time)
        {
        }

        @Override
        public void onInviteUserVideoRespNotify(InviteUserVideoRespNotify resp)
        {
        }

        @Override
        public void onInviteUserVideoNotify(InviteUserVideoNotify resp)
        {
        }

        @Override
        public void onBdMineTxtMsg(String resp)
        {
        }
    };
}
