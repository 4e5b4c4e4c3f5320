/*
 * Lists the backend's API paths as constants relative to HOST and builds SRequest objects for the
 * calls whose parameters are fixed here. Other callers make their own SRequest from a path
 * constant and put parameters, as RecommendAdapter and ChatManager do. HttpManager then puts HOST
 * before any path that does not start with http. TREATY is a full address built once, when the
 * class loads, and getBarCodeUrl builds one on each call.
 */
package com.melvovik.common.http;

import com.sp.lib.common.support.net.client.SRequest;

/**
 * The backend's paths, relative to HOST, and the requests whose parameters are fixed here.
 */
public class HttpInterface {
    /**
     * The backend's address, from the system property melvovik.host; by default this machine.
     */
    public static final String HOST = System.getProperty("melvovik.host", "http://localhost:8080");

    /**
     * Every path starts with a slash and has no host, so HttpManager.getUrl can join it to HOST by
     * plain concatenation.
     */
    public static final String ANNOUNCEMENT = "/api/announcement";
    public static final String BE_COME_FANS = "/api/be_come_fans";
    public static final String BLOG_COLLECT_LIST = "/api/blog_collect_list";
    public static final String BOX_ALL_LIST = "/api/box_all_list";
    public static final String BOX_GETMSG = "/api/box_getmsg";
    public static final String BOX_SENDMSG = "/api/box_sendmsg";
    public static final String BUY_BOX = "/api/buy_box";
    public static final String BUY_SPECIAL_BOX = "/api/buy_special_box";
    public static final String CANCEL_PHONEBIND = "/api/cancel_phonebind";
    public static final String CHANGE_PWD = "/api/change_pwd";
    public static final String EDIT_PHONEBIND = "/api/edit_phonebind";
    public static final String FANS_RANK_LIST = "/api/fans_rank_list";
    public static final String GET_32_USER_TYPE = "/api/get_32_user_type";
    public static final String GET_BLOG_COMMENTS = "/api/get_blog_comments";
    public static final String GET_CHAT_ANSWER = "/api/get_chat_answer";
    public static final String GET_CHAT_EXPLAIN = "/api/get_chat_explain";
    public static final String GET_CHAT_FANS = "/api/get_chat_fans";
    public static final String GET_CHAT_HISTORY = "/api/get_chat_history";
    public static final String GET_FANS_SORT = "/api/get_fans_sort";
    public static final String GET_MONEY = "/api/get_money";
    public static final String GET_MY_VEST_QUESTION = "/api/get_my_vest_question";
    public static final String GET_RANK = "/api/get_rank";
    public static final String GET_SMS_CODE = "/api/get_sms_code";
    public static final String GET_SMZX_SORT = "/api/get_smzx_sort";
    public static final String GET_USER_DESC = "/api/get_user_desc";
    public static final String GET_VEST_QUESTION = "/api/get_vest_question";
    public static final String INVEST_TYPE = "/api/invest_type";
    public static final String QUANZHU_BOX_LIST = "/api/quanzhu_box_list";
    /**
     * register() does not use this path; it posts to REGISTER_PHONE.
     */
    public static final String REGISTER = "/api/register";
    public static final String SEND_BLOG_COMMENTS = "/api/send_blog_comments";
    public static final String SEND_CHAT_QUESTION = "/api/send_chat_question";
    public static final String SEND_GIFT = "/api/send_gift";
    public static final String SEND_GIFT32 = "/api/send_gift32";
    public static final String SYSTEM_NOTICE = "/api/system_notice";
    public static final String SYSTEM_TIME = "/api/system_time";
    public static final String TEACHER_RANK_LIST = "/api/teacher_rank_list";
    public static final String TRAINING_CENTER_VIDEO_LIST = "/api/training_center_video_list";
    public static final String UP_GRADE_FAN = "/api/up_grade_fan";
    public static final String VEST_BUY = "/api/vest_buy";
    public static final String VEST_PRICE = "/api/vest_price";
    public static final String VEST_QUESTION = "/api/vest_question";
    public static final String VOTE = "/api/vote";
    public static final String LOGIN = "/api/login";
    /**
     * phoneCode sends the mobile number here; verifyMobileCode then checks the received code at
     * VERIFY_MOBILE_CODE.
     */
    public static final String PHONE_CODE = "/api/phone_code";
    public static final String VERIFY_MOBILE_CODE = "/api/verify_mobile_code";
    public static final String REGISTER_PHONE = "/api/register_phone";
    public static final String BASIC_INFO = "/api/basic_info";
    public static final String UPDATE_USER_INFO = "/api/update_user_info";
    public static final String CHANGE_FACE = "/api/change_face";
    public static final String LIVE = "/api/live";
    public static final String MY_CIRCLE = "/api/my_circle";
    public static final String LIVE_VIDEO = "/api/live_video";
    public static final String LIVE_BOX = "/api/live_box";
    /**
     * Built by getBoxDetail, which also sends the box password and type.
     */
    public static final String BOX_DETAIL = "/api/box_detail";
    public static final String BOX_INTRODUCTION = "/api/box_introduction";
    public static final String APP_VERSION = "/api/app_version";
    /**
     * Not requested through an SRequest here; getBarCodeUrl turns it into a full address with the
     * circle id in the query.
     */
    public static final String BAR_CODE = "/api/bar_code";
    /**
     * ChatManager's default channel; GET_CHAT_EXPLAIN, GET_CHAT_FANS and GET_CHAT_ANSWER are the
     * other three it can poll.
     */
    public static final String GET_CHAT_LIVE = "/api/get_chat_live";
    /**
     * ChatManager.sendMessage posts groupid, type and content here.
     */
    public static final String SEND_CHAT = "/api/send_chat";
    /**
     * Paged by RecommendAdapter with type, pn and pagesize.
     */
    public static final String RECOMMEND_LIST = "/api/recommend_list";
    public static final String USER_INFO = "/api/user_info";
    public static final String FOLLOW = "/api/follow";
    public static final String BLOG_LIST = "/api/blog_list";
    public static final String BLOG_DETAIL = "/api/blog_detail";
    public static final String BLOG_COLLECT = "/api/blog_collect";
    public static final String TEXT_BOX_LIST = "/api/text_box_list";
    public static final String RECORDING_LIST = "/api/recording_list";
    public static final String MY_BOX_LIST = "/api/my_box_list";
    public static final String BOX_VIDEO_LIST = "/api/box_video_list";
    /**
     * The user agreement page.
     */
    public static final String TREATY = HOST + "/treaty.html";

    /**
     * Carries no parameters of its own; HttpManager still adds any login suffix.
     */
    public static SRequest app_version() {
        return new SRequest(APP_VERSION);
    }

    /**
     * Both values are put as passed; nothing here checks or transforms them.
     */
    public static SRequest login(String userName, String password) {
        SRequest request = new SRequest(LOGIN);
        request.put("name", userName);
        request.put("pwd", password);
        return request;
    }

    public static SRequest phoneCode(String phone) {
        SRequest request = new SRequest(PHONE_CODE);
        request.put("mobile", phone);
        return request;
    }

    public static SRequest verifyMobileCode(String phone, String code) {
        SRequest request = new SRequest(VERIFY_MOBILE_CODE);
        request.put("mobile", phone);
        request.put("code", code);
        return request;
    }

    /**
     * Posts to REGISTER_PHONE; code goes under the same key that verifyMobileCode uses.
     */
    public static SRequest register(String phone, String nick, String psw, String invite_code, String code) {
        SRequest request = new SRequest(REGISTER_PHONE);
        request.put("mobile", phone);
        request.put("unick", nick);
        request.put("pwd", psw);
        request.put("invite_code", invite_code);
        request.put("code", code);
        return request;
    }

    public static SRequest basicInfo() {
        return new SRequest(BASIC_INFO);
    }

    /**
     * One field per call: name is the field's key and value its new content, so changing two
     * fields takes two requests.
     */
    public static SRequest updateUserInfo(String name, String value) {
        SRequest request = new SRequest(UPDATE_USER_INFO);
        request.put("name", name);
        request.put("value", value);
        return request;
    }

    /**
     * Returns a bare request; any image or other parameter has to be put by the caller.
     */
    public static SRequest changeFace() {
        return new SRequest(CHANGE_FACE);
    }

    /**
     * pn is the page number; no pagesize is put here, unlike RecommendAdapter's requests.
     */
    public static SRequest live(int pn) {
        SRequest request = new SRequest(LIVE);
        request.put("pn", pn);
        return request;
    }

    public static SRequest myCircle(int pn) {
        SRequest request = new SRequest(MY_CIRCLE);
        request.put("pn", pn);
        return request;
    }

    /**
     * Search goes to the same LIVE path as live(pn), with kw instead of pn.
     */
    public static SRequest find(String kw) {
        SRequest request = new SRequest(LIVE);
        request.put("kw", kw);
        return request;
    }

    /**
     * Likewise MY_CIRCLE, with kw instead of pn.
     */
    public static SRequest findMyCircle(String kw) {
        SRequest request = new SRequest(MY_CIRCLE);
        request.put("kw", kw);
        return request;
    }

    /**
     * quanzhu_id is the circle's id, which ChatManager also sends as groupid and compares with a
     * message's uid to find the owner.
     */
    public static SRequest liveVideo(String quanzhu_id) {
        SRequest request = new SRequest(LIVE_VIDEO);
        request.put("quanzhu_id", quanzhu_id);
        return request;
    }

    /**
     * Sends the box id together with its circle's id.
     */
    public static SRequest liveBox(String box_id, String quanzhu_id) {
        SRequest request = new SRequest(LIVE_BOX);
        request.put("box_id", box_id);
        request.put("quanzhu_id", quanzhu_id);
        return request;
    }

    /**
     * info 0 checks that the user may enter the box, 1 also sends the box's info back.
     */
    public static SRequest getBoxDetail(int info, String box_id, String box_type, String pwd) {
        SRequest request = new SRequest(BOX_DETAIL);
        request.put("info", info);
        request.put("box_id", box_id);
        request.put("type", box_type);
        request.put("pwd", pwd);
        return request;
    }

    public static SRequest getBoxIntroduction(String box_id, String box_type) {
        SRequest request = new SRequest(BOX_INTRODUCTION);
        request.put("box_id", box_id);
        request.put("type", box_type);
        return request;
    }

    /**
     * The address a circle's bar code stands for.
     */
    public static String getBarCodeUrl(String quanzhu_id) {
        // quanzhu_id is appended unencoded, e.g. "123" gives HOST +
        // "/api/bar_code?quanzhu_id=123"; HttpManager's login suffix is not added to this address.
        return HOST + BAR_CODE + "?quanzhu_id=" + quanzhu_id;
    }
}
