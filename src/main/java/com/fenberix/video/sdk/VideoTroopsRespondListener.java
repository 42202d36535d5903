package com.fenberix.video.sdk;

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

import java.util.List;

/**
 * SDK的回调监听
 */
public interface VideoTroopsRespondListener {

	void initComplete();

	void onMicResp(int flag, String srcUserId, String sourceUrl);

	void onOnlyUploadVoiceMessageResp(int state, String sourceUrl);

	void onVoiceMessageNotify(VoiceMessageNotify resp);

	void onVideoStateNotify(VideoStateNotify resp);

	void onUsersVideoStateNotify(List<TroopsUser> resp);

	void onUserVideoManageNotify(int resp);

	void onUserStateNotify(UserStateNotify resp);

	void onUserLoginNotify(UserLoginNotify resp);

	void onUploadVoiceMessageResp(int resultCode, String loginGid, String vfidUrl, long duration, String sourceUrl, String sign);

	void onUploadBdVoiceMessageResp(int resultCode, String loginGid, String vfidUrl, long duration, String sourceUrl, String bdUrl, String sign);

	void onTroopsModeChangeNotify(TroopsModeChangeNotify resp);

	void onTroopsKickOutNotify(String resp);

	void onTextMessageNotify(TextMessageNotify resp);

	void onSendTextMessageResp(int resultCode, String sign);

	void onSendRealTimeVoiceMessageResp(int resultCode, String sign);

	void onRealTimeVoiceMessageNotify(RealTimeVoiceMessageNotify resp);

	void onQueryUserListResp(QueryUserListResp resp);

	void onQueryBlackUserResp(QueryBlackUserResp resp);

	void onModeSettingResp(ModeSettingResp resp);

	void onLogoutResp(int loginGid, String sign);

	void onLoginResp(int loginGid, String sign, Long time);

	void onInviteUserVideoRespNotify(InviteUserVideoRespNotify resp);

	void onInviteUserVideoNotify(InviteUserVideoNotify resp);

	void onBdMineTxtMsg(String resp);

}
