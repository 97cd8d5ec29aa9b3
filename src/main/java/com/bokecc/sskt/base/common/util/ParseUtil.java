package com.bokecc.sskt.base.common.util;

import android.text.TextUtils;

import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.bean.CCCustomBean;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.Count;
import com.bokecc.sskt.base.bean.NamedInfo;
import com.bokecc.sskt.base.bean.NamedResult;
import com.bokecc.sskt.base.bean.Room;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.RoomDomain;
import com.bokecc.sskt.base.bean.SendReward;
import com.bokecc.sskt.base.bean.UserSetting;
import com.bokecc.sskt.base.bean.UserSettingResult;
import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;
import com.bokecc.sskt.base.common.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON into the SDK's beans (keys: stubs/keys.md).
 */
public class ParseUtil {

    /**
     * Parses a server answer. A "result" other than "OK" is a failure whose text is the first
     * non-empty of errorMsg, string and reason, or else the whole body; an answer without "result"
     * is returned as it is.
     */
    public static JSONObject getJsonObj(String json) throws JSONException, ApiException {
        // Null and "" both fail here with a JSONException, not an ApiException, so callers see a
        // parse failure rather than a server error.
        if (TextUtils.isEmpty(json)) {
            throw new JSONException("[ " + json + " ] json data is empty");
        }
        JSONObject root = new JSONObject(json);
        // A missing "result" counts as success, so plain data objects pass through unchanged. The
        // compare is case-sensitive, so "ok" is a failure.
        if (!root.has("result") || "OK".equals(root.optString("result"))) {
            return root;
        }
        String error = root.optString("errorMsg");
        if (TextUtils.isEmpty(error)) {
            error = root.optString("string");
        }
        if (TextUtils.isEmpty(error)) {
            error = root.optString("reason");
        }
        // Falling back to the whole body keeps the failure from carrying an empty message.
        throw new ApiException(TextUtils.isEmpty(error) ? json : error);
    }

    /**
     * The join answer ("data" of /api/room/join): user, room and its settings, live state, media
     * platform and its credentials, server addresses, inserted media and warm-up video.
     */
    public static CCInteractBean parseLogin(JSONObject json) throws JSONException {
        CCInteractBean bean = new CCInteractBean();

        // "user", its "id", "role" and "sessionid", "room" with "id", "platform", "servers" and
        // "chat" are required, and any one missing fails the whole join. All other keys are
        // optional.
        JSONObject user = json.getJSONObject("user");
        CCUser self = parseUser(user);
        bean.setUserId(self.getUserId());
        bean.setUserName(self.getUserName());
        bean.setUserRole(user.getString("role"));
        bean.setUserSessionId(user.getString("sessionid"));
        bean.setAid(user.optInt("aid"));
        bean.setLock(self.isLock());
        bean.setUserSetting(self.getUserSetting());
        bean.setAreaCode(json.optString("area_code"));
        bean.setIsp(json.optString("isp"));

        JSONObject roomJson = json.getJSONObject("room");
        Room room = new Room();
        room.setRoomId(roomJson.getString("id"));
        bean.setRoom(room);
        // These defaults must be set before applyRoomSettings, which only overwrites keys the room
        // object carries; moving them after it would discard the server's values.
        bean.setTemplate(1);
        bean.setMediaMode(1);
        bean.setLianmaiMode(0);
        bean.setFollowId("");
        bean.setAllAllowAudio(true);
        bean.setAollowChat(true);
        bean.setTalkerOpenAudio(1);
        applyRoomSettings(roomJson, bean);
        // Fallbacks apply when a key is absent or not numeric: big_room 1, max_streams 6,
        // max_resolution 720, default_resolution 480, publisher_bitrate 300.
        bean.setBig_room(roomJson.optInt("big_room", 1));
        bean.setRoomMaxMaiCount(roomJson.optInt("max_streams", 6));
        bean.setMax_resolution(roomJson.optInt("max_resolution", 720));
        bean.setDefault_resolution(roomJson.optInt("default_resolution", 480));
        bean.setPresenterBitrate(roomJson.optInt("publisher_bitrate", 300));
        bean.setVideZoom(roomJson.optString("video_zoom"));
        bean.setDoubleTechSwitch(roomJson.optInt("double_teacher"));
        // The null fallback leaves the id null when absent, unlike the "" that plain optString
        // gives elsewhere.
        bean.setTechRoomId(roomJson.optString("tech_room_id", null));
        bean.setAssistantSwitch(roomJson.optInt("assistant_switch"));
        bean.setInsertMediaType(roomJson.optInt("insert_media_type"));
        // -1 marks "no timer" when timer_remain is absent, distinct from a timer at 0.
        bean.setLastTime(roomJson.optInt("timer_remain", -1));

        JSONObject live = json.optJSONObject("live");
        if (live != null) {
            bean.setLiveId(live.optString("id", null));
            bean.setLiveStatus(live.optInt("status"));
            // start_time becomes text; an absent value gives "0".
            bean.setLiveTime(String.valueOf(live.optLong("start_time")));
        }

        // Each credentials block below is read on its own, so a join answer carrying several fills
        // all of them whatever "platform" says.
        bean.setPlatform(json.getInt("platform"));
        JSONObject agora = json.optJSONObject("agora");
        if (agora != null) {
            bean.setAgoAppId(agora.optString("app_id"));
            bean.setAgoToken(agora.optString("token"));
            bean.setPubCdnSwitch(agora.optInt("pub_cdn_switch"));
            bean.setAgoRtmpCdn(agora.optString("rtmp_cdn"));
        }
        JSONObject zego = json.optJSONObject("zego");
        if (zego != null) {
            // The zego app id is read as a long, the trtc one as an int.
            bean.setmZegoAppId(zego.optLong("app_id"));
            bean.setmZegoAppsign(zego.optString("app_sign"));
            bean.setmZegoToken(zego.optString("token"));
            bean.setZegoStreamId(zego.optString("stream_id"));
        }
        JSONObject trtc = json.optJSONObject("trtc");
        if (trtc != null) {
            bean.setTrtc_appid(trtc.optInt("app_id"));
            bean.setTrtc_user_id(trtc.optString("user_id"));
            bean.setTrtc_user_sig(trtc.optString("user_sig"));
        }

        JSONObject servers = json.getJSONObject("servers");
        bean.setChatURL(servers.getString("chat"));
        bean.setDocServer(servers.optString("doc"));
        bean.setNewMqServer(servers.optString("mq"));
        bean.setMqServerToken(servers.optString("mq_token"));

        JSONObject media = json.optJSONObject("media");
        if (media != null) {
            JSONObject audio = media.optJSONObject("audio");
            JSONObject video = media.optJSONObject("video");
            // Each has-flag follows the presence of its object. With no "media" at all, both flags
            // keep the bean's initial values.
            bean.setHasAudioMedia(audio != null);
            bean.setAudio(audio);
            bean.setHasVideoMedia(video != null);
            bean.setVideo(video);
        }
        JSONObject warmVideo = json.optJSONObject("warm_video");
        if (warmVideo != null) {
            bean.setVideoId(warmVideo.optString("video_id"));
            bean.setMediaType(warmVideo.optInt("media_type"));
        }
        return bean;
    }

    /**
     * A room context (socket "room_context" or the room_context request): the online users, and,
     * when present, the room settings. The given context is updated and returned (a new one when
     * null); each user's previous mic state is kept as its "pre" state. The local user's entry also
     * updates the bean's own setting and mic lock.
     */
    public static RoomContext parseRoomContext(String json, RoomContext roomContext, CCInteractBean bean)
            throws JSONException {
        JSONObject root = new JSONObject(json);
        // The caller's context object is updated in place and returned, not copied.
        RoomContext context = roomContext != null ? roomContext : new RoomContext();
        // The old list is read before it is replaced, so the "pre" mic state comes from the
        // previous context.
        ArrayList<CCUser> users = parseOnLineUsers(root, context.getOnLineUsers());
        context.setOnLineUsers(users);
        // With a null bean only the user list is updated; room settings in the message are
        // ignored.
        if (bean != null) {
            JSONObject room = root.optJSONObject("room");
            if (room != null) {
                applyRoomSettings(room, bean);
            }
            // parseOnLineUsers has already required "users", so this cannot fail on a missing
            // array.
            JSONArray array = root.getJSONArray("users");
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                // A user entry without "id" throws here. If no entry matches, or the bean's id is
                // null, the bean's setting and lock stay as they were.
                if (user.getString("id").equals(bean.getUserId())) {
                    // A separate instance, so changing the bean's setting does not change the
                    // online list's entry and the other way round.
                    bean.setUserSetting(settingOf(user.optJSONObject("setting")));
                    // An absent "lock" unlocks the local user.
                    bean.setLock(user.optBoolean("lock"));
                }
            }
        }
        return context;
    }

    public static ArrayList<CCUser> parseOnLineUsers(String json, ArrayList<CCUser> oldUsers) throws JSONException {
        return parseOnLineUsers(new JSONObject(json), oldUsers);
    }

    /**
     * The "users" array of a room or speak context. oldUsers (may be null) supplies each user's
     * previous mic state; a user not in it had state 0.
     */
    public static ArrayList<CCUser> parseOnLineUsers(JSONObject json, ArrayList<CCUser> oldUsers) throws JSONException {
        JSONArray array = json.getJSONArray("users");
        ArrayList<CCUser> users = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            CCUser user = parseUser(array.getJSONObject(i));
            if (oldUsers != null) {
                // Each user scans the whole old list: n×m comparisons, e.g. 200 users against 200
                // old ones is 40 000.
                for (CCUser old : oldUsers) {
                    if (user.getUserId().equals(old.getUserId())) {
                        // The first old entry with the same id wins; a user new to the room keeps
                        // state 0.
                        user.setLianmaiStatusPre(old.getLianmaiStatus());
                        break;
                    }
                }
            }
            users.add(user);
        }
        return users;
    }

    /**
     * Server time in milliseconds of a room or speak context.
     */
    public static long parseTimestamp(String json) throws JSONException {
        return new JSONObject(json).getLong("time");
    }

    /**
     * A switch_user_settings broadcast: whose setting changed, which one, the setting sequence and
     * the user's whole new setting.
     */
    public static UserSettingResult parseUserSetting(JSONObject json) throws JSONException {
        UserSettingResult result = new UserSettingResult();
        result.setUserId(json.getString("userId"));
        result.setChanged(json.getString("changed"));
        // settingSeq is 0 when absent.
        result.setSettingSeq(json.optInt("settingSeq"));
        // Unlike a user entry, this message must carry "setting"; without it the parse throws.
        result.setUserSetting(settingOf(json.getJSONObject("setting")));
        return result;
    }

    /**
     * A speak_lock message; the returned object holds "id" and "lock".
     */
    public static JSONObject parseLockData(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * The names of the room settings a switch_settings message changed.
     */
    public static ArrayList<String> parseChangeAction(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("changed");
        ArrayList<String> actions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            actions.add(array.getString(i));
        }
        return actions;
    }

    /**
     * The room settings carried by a switch_settings message, in a bean holding only them.
     */
    public static CCInteractBean parseSetting(String json) throws JSONException {
        CCInteractBean bean = new CCInteractBean();
        // Only the room keys present are set; every other field keeps what a new CCInteractBean
        // holds.
        applyRoomSettings(new JSONObject(json).getJSONObject("room"), bean);
        return bean;
    }

    public static Count parseUserCount(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Count count = new Count();
        // classCount is required, while audienceCount is 0 when absent.
        count.setClassCount(root.getInt("classCount"));
        count.setAudienceCount(root.optInt("audienceCount"));
        return count;
    }

    /**
     * A room_timer message: {total, remain} in milliseconds; a negative remain stops the timer.
     */
    public static long[] parseRoomTimer(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // Index 0 is total and index 1 is remain; both are required.
        return new long[]{root.getLong("total"), root.getLong("remain")};
    }

    public static NamedInfo parseNamedInfo(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        NamedInfo info = new NamedInfo();
        info.setPublisherId(root.getString("publisherId"));
        info.setRollcallId(root.getString("rollcallId"));
        info.setDuration(root.getInt("duration"));
        return info;
    }

    /**
     * A rollcall_list message: whether the roll call went out and the ids of the users it calls.
     */
    public static NamedResult parseNamedResult(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        NamedResult result = new NamedResult();
        result.setAllow(root.getBoolean("allow"));
        ArrayList<String> ids = new ArrayList<>();
        // A missing userIds array gives an empty list, never null.
        JSONArray array = root.optJSONArray("userIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        }
        result.setNamedids(ids);
        return result;
    }

    /**
     * The answering user of an answer_rollcall message.
     */
    public static String parseUserId(String json) throws JSONException {
        return new JSONObject(json).getString("userId");
    }

    public static Vote parseVote(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Vote vote = new Vote();
        vote.setVoteId(root.getString("voteId"));
        vote.setPublisherId(root.getString("publisherId"));
        vote.setVoteCount(root.getInt("voteCount"));
        vote.setVoteType(root.getInt("voteType"));
        return vote;
    }

    public static String parseVoteId(String json) throws JSONException {
        return new JSONObject(json).getString("voteId");
    }

    /**
     * A vote_result message: per option its count and percent, and the correct options, which
     * every entry carries.
     */
    public static VoteResult parseVoteResult(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // The same list instance goes to every entry, so changing it through one entry changes it
        // for all.
        ArrayList<Integer> correct = new ArrayList<>();
        JSONArray correctArray = root.optJSONArray("correctOption");
        if (correctArray != null) {
            for (int i = 0; i < correctArray.length(); i++) {
                correct.add(correctArray.getInt(i));
            }
        }
        List<VoteResult.Statisic> statisics = new ArrayList<>();
        JSONArray array = root.getJSONArray("statistics");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            VoteResult.Statisic statisic = new VoteResult.Statisic();
            statisic.setOption(item.getInt("option"));
            statisic.setCount(item.getInt("count"));
            // percent is kept as the server's text, not as a number.
            statisic.setPercent(item.getString("percent"));
            statisic.setCorrectOptionMul(correct);
            statisics.add(statisic);
        }
        VoteResult result = new VoteResult();
        result.setStatisics(statisics);
        return result;
    }

    /**
     * The action of a router message.
     */
    public static String parseRouterAction(String json) throws JSONException {
        return new JSONObject(json).getString("action");
    }

    /**
     * A send_brainstom router message: data{id, title, content, publisherId, publisherName}.
     */
    public static BrainStom parseBrainStomData(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        BrainStom brainStom = new BrainStom();
        brainStom.setBrainStomID(data.getString("id"));
        brainStom.setTileName(data.optString("title"));
        brainStom.setContent(data.optString("content"));
        brainStom.setPusherID(data.optString("publisherId"));
        brainStom.setPusherName(data.optString("publisherName"));
        return brainStom;
    }

    /**
     * A send_vote router message: data{id, title, type, publisherId, publisherName, options[]}.
     */
    public static Ballot parseBallotData(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        Ballot ballot = new Ballot();
        ballot.setBallotId(data.getString("id"));
        ballot.setTileName(data.optString("title"));
        ballot.setBallotType(data.optInt("type"));
        ballot.setPublisherId(data.optString("publisherId"));
        ballot.setPublishName(data.optString("publisherName"));
        List<Ballot.Statisic> options = new ArrayList<>();
        JSONArray array = data.getJSONArray("options");
        for (int i = 0; i < array.length(); i++) {
            Ballot.Statisic option = new Ballot.Statisic();
            // Each option is a plain string; a non-string entry is converted to its text by
            // getString.
            option.setContent(array.getString(i));
            options.add(option);
        }
        ballot.setContent(options);
        return ballot;
    }

    /**
     * An end_vote router message: data{id, num, choices[]}.
     */
    public static BallotResult parseBallotResultData(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        BallotResult result = new BallotResult();
        result.setBallotResultId(data.getString("id"));
        result.setBallotResultNum(data.optInt("num"));
        List<BallotResult.choices> choices = new ArrayList<>();
        // choices may be absent, which gives an empty list.
        JSONArray array = data.optJSONArray("choices");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                BallotResult.choices choice = new BallotResult.choices();
                choice.setContent(array.getString(i));
                choices.add(choice);
            }
        }
        result.setContent(choices);
        return result;
    }

    /**
     * A cup, flower or hammer router message: data{uid, ..}.
     */
    public static SendReward parseRewardData(String json) throws JSONException {
        return parseReward(new JSONObject(json).getJSONObject("data"));
    }

    /**
     * A reward_everyone message: data[] of the single reward's data objects.
     */
    public static List<SendReward> parseRewardDatas(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("data");
        List<SendReward> rewards = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            rewards.add(parseReward(array.getJSONObject(i)));
        }
        return rewards;
    }

    /**
     * An updateStatus router message: data{userid, status}.
     */
    public static CCCustomBean parseCustomData(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        CCCustomBean bean = new CCCustomBean();
        bean.setUserId(data.getString("userid"));
        // status must be numeric, or the parse throws.
        bean.setCustom(data.getInt("status"));
        return bean;
    }

    /**
     * The api/detect answer: data[] of regions {area_code, domain, is_abroad}; none when absent.
     */
    public static RoomDomain parseRoomDomain(String json) throws JSONException {
        // A missing data array gives a RoomDomain with an empty list, not a failure.
        JSONArray array = new JSONObject(json).optJSONArray("data");
        List<RoomDomain.DispatchBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                RoomDomain.DispatchBean dispatch = new RoomDomain.DispatchBean();
                dispatch.setAreaCode(item.getString("area_code"));
                dispatch.setDomain(item.getString("domain"));
                dispatch.setAbroad(item.optInt("is_abroad"));
                list.add(dispatch);
            }
        }
        RoomDomain domain = new RoomDomain();
        domain.setDispatchBean(list);
        return domain;
    }

    /**
     * The role name the server uses for a numeric role; "" for an unknown role.
     */
    public static String parseRole(int role) {
        // Must stay the inverse of roleOf; 5 and 6 have no name in either. For example, 7 gives
        // "aul", and roleOf("aul") gives 7.
        switch (role) {
            case 0:
                return "presenter";
            case 1:
                return "talker";
            case 2:
                return "auditor";
            case 3:
                return "inspector";
            case 4:
                return "assistant";
            case 7:
                return "aul";
            case 8:
                return "aum";
            case 9:
                return "auh";
            default:
                return "";
        }
    }

    /**
     * The numeric role of a role name; -1 for an unknown name.
     */
    private static int roleOf(String role) {
        // A null name throws NullPointerException from the string switch. getString never yields
        // null, so parseUser does not reach that case.
        switch (role) {
            case "presenter":
                return 0;
            case "talker":
                return 1;
            case "auditor":
                return 2;
            case "inspector":
                return 3;
            case "assistant":
                return 4;
            case "aul":
                return 7;
            case "aum":
                return 8;
            case "auh":
                return 9;
            default:
                return -1;
        }
    }

    /**
     * One user entry of a room context, speak context or join answer.
     */
    private static CCUser parseUser(JSONObject json) throws JSONException {
        CCUser user = new CCUser();
        user.setUserId(json.getString("id"));
        user.setUserName(json.optString("name"));
        // "role" is required; an unknown name is stored as -1.
        user.setUserRole(roleOf(json.getString("role")));
        user.setStreamId(json.optString("streamId"));
        user.setLianmaiStatus(json.optInt("status"));
        // joinTime is null when absent, while requestTime falls back to "0".
        user.setJoinTime(json.optString("joinTime", null));
        user.setRequestTime(json.optString("requestTime", "0"));
        user.setUID(json.optString("uid"));
        user.setCustom(json.optInt("custom"));
        user.setLock(json.optBoolean("lock"));
        user.setUpmai(json.optBoolean("upmai"));
        user.setPlatForm(json.optInt("platform"));
        user.setUserSetting(settingOf(json.optJSONObject("setting")));
        return user;
    }

    /**
     * A user's setting object; every key is optional and null gives the defaults (audio, video
     * and chat allowed, nothing else).
     */
    private static UserSetting settingOf(JSONObject json) {
        // An empty object routes a null setting through the same defaults as missing keys.
        if (json == null) {
            json = new JSONObject();
        }
        UserSetting setting = new UserSetting();
        // allow_audio, allow_video and allow_chat default to true; the remaining flags default to
        // false.
        setting.setAllowAudio(json.optBoolean("allow_audio", true));
        setting.setAllowVideo(json.optBoolean("allow_video", true));
        setting.setAllowChat(json.optBoolean("allow_chat", true));
        setting.setAllowDraw(json.optBoolean("allow_draw"));
        setting.setAllowPPT(json.optBoolean("allow_trigger"));
        setting.setAllowShare(json.optBoolean("allow_share"));
        setting.setSetupTeacher(json.optBoolean("allow_assistant"));
        setting.setHandUp(json.optBoolean("hand_up"));
        // camera_angle is kept as text, "0" when absent.
        setting.setCameraAngle(json.optString("camera_angle", "0"));
        setting.setDeviceStatus(json.optString("device_status"));
        return setting;
    }

    /**
     * Copies the room settings present in the object into the bean, using the keys and values of
     * the room-setting request: video_mode 1 audio and video / 2 audio only, classtype 1 named /
     * 2 free / 3 automatic, templatetype, is_follow, allow_audio, allow_chat, talker_audio.
     */
    private static void applyRoomSettings(JSONObject room, CCInteractBean bean) {
        // Each key is applied only if present, so a partial message leaves other settings
        // untouched.
        if (room.has("templatetype")) {
            bean.setTemplate(room.optInt("templatetype"));
        }
        if (room.has("video_mode")) {
            // Only video_mode 2 gives media mode 0 (audio only); 1 or any other value gives 1.
            bean.setMediaMode(room.optInt("video_mode") == 2 ? 0 : 1);
        }
        if (room.has("classtype")) {
            int classType = room.optInt("classtype");
            // classtype 2 gives 0 and 1 gives 1; 3 or any other value gives 3.
            bean.setLianmaiMode(classType == 2 ? 0 : classType == 1 ? 1 : 3);
        }
        if (room.has("is_follow")) {
            // A numeric is_follow is turned into its text.
            bean.setFollowId(room.optString("is_follow"));
        }
        if (room.has("allow_audio")) {
            bean.setAllAllowAudio(room.optBoolean("allow_audio"));
        }
        if (room.has("allow_chat")) {
            bean.setAollowChat(room.optBoolean("allow_chat"));
        }
        if (room.has("talker_audio")) {
            bean.setTalkerOpenAudio(room.optInt("talker_audio"));
        }
    }

    /**
     * Only "uid" is read; a data object without it throws.
     */
    private static SendReward parseReward(JSONObject data) throws JSONException {
        SendReward reward = new SendReward();
        reward.setUserId(data.getString("uid"));
        return reward;
    }
}
