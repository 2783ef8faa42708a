package com.lansadex.spmcard.util;

/**
 * 接口地址。主机取自系统属性 spmcard.server（host:port），缺省为本机 localhost:8080。
 */
public final class ApiConstants {

    public static final String API_HOST = System.getProperty("spmcard.server", "localhost:8080");
    /**
     * Same value as API_HOST, without any scheme.
     */
    public static final String BASE_HOST = API_HOST;
    public static final String SERVER_ADDRESS = "http://" + API_HOST;
    /**
     * Private prefix that ends in a slash; every path below is appended straight onto it, so the
     * paths carry no leading slash.
     */
    private static final String API = SERVER_ADDRESS + "/api/";

    /**
     * These two lowercase fields are built the same way as the upper-case ones.
     */
    public static final String h5ConfigUrl = API + "h5config";
    public static final String splashImageUrl = API + "splash_image";

    public static final String VCODE_URL = API + "vcode";
    public static final String LOGIN_URL = API + "login";
    /**
     * ACCOUNT_CHECK_URL targets the logout path.
     */
    public static final String ACCOUNT_CHECK_URL = API + "logout";
    /**
     * TYPED_REQUEST_URL targets the msg_switch path.
     */
    public static final String TYPED_REQUEST_URL = API + "msg_switch";
    public static final String UPDATE_USER_INFO_URL = API + "update_user";
    public static final String UPLOAD_FILE_URL = API + "upload";
    public static final String TOKEN_REQUEST_URL = API + "session_check";
    /**
     * VIP_CARD_URL targets the feedback path, and the next field, ITEM_ACTION_URL, targets
     * coupon_grab.
     */
    public static final String VIP_CARD_URL = API + "feedback";
    public static final String ITEM_ACTION_URL = API + "coupon_grab";
    public static final String ADDRESS_SUBMIT_URL = API + "prize_address";
    public static final String ADVERTISEMENT_URL = API + "advertisement";
    public static final String SPLASH_AD_URL = API + "splash_ad";
    public static final String APP_ACTIVITY_URL = API + "app_activity";
    public static final String CHECK_VERSION_URL = API + "version";
    public static final String INTEGRAL_URL = API + "integral";
    public static final String INTEGRAL_CENTER_URL = API + "integral_center";
    public static final String PRIZE_USER_URL = API + "prize_users";
    public static final String PAGE_INTEGRAL_URL = API + "integral_list";
    public static final String BALANCE_URL = API + "balance_list";
    public static final String COUPON_URL = API + "coupons";
    public static final String OBTAIN_COUPON_URL = API + "coupons_obtainable";
    public static final String COUPON_DETAIL_URL = API + "coupon_detail";
    public static final String STATION_MSG_URL = API + "station_msgs";
    public static final String MESSAGE_URL = API + "message";
    public static final String MESSAGE_CLEAR_URL = API + "message_clear";
    public static final String PLANT_LIST_URL = API + "plants";
    public static final String CITY_QUERY_URL = API + "cities";
    public static final String STORE_AREA_URL = API + "stores_by_area";
    /**
     * STORE_SEARCH_URL and SEARCH_STORE_URL are distinct endpoints: stores_search and
     * store_suggest.
     */
    public static final String STORE_SEARCH_URL = API + "stores_search";
    public static final String SEARCH_STORE_URL = API + "store_suggest";
    public static final String SIGN_STATE_URL = API + "sign_state";
    public static final String SIGN_WEEK_URL = API + "sign_week";
    public static final String SIGN_RANK_URL = API + "sign_rank";
    public static final String SIGN_URL = API + "sign";
    public static final String SIGN_RULE_URL = API + "sign_rule";
    public static final String EXTRA_REWARD_URL = API + "extra_reward";
    public static final String RECOMMEND_URL = API + "recommend";
    public static final String RECOMMEND_RANKING_URL = API + "recommend_ranking";
    public static final String RECOMMEND_RECORD_URL = API + "recommend_records";
    public static final String PRIZE_LIST_URL = API + "prizes";
    public static final String PRIZE_DETAILS_URL = API + "prize_detail";
    public static final String EXCHANGE_PRIZE_URL = API + "exchange_prize";
    public static final String EXCHANGE_RECORD_URL = API + "exchange_records";
    public static final String REVENUE_URL = API + "revenue";
    public static final String REVENUE_LIST_URL = API + "revenue_list";
    public static final String SCAN_OPERATE_URL = API + "scan";
    /**
     * BIND_PUSH has no _URL suffix but is built like the others.
     */
    public static final String BIND_PUSH = API + "bind_push";
    public static final String APP_LIST_URL = API + "app_list";
    public static final String WEATHER_URL = API + "weather";

    /**
     * Holds only static fields, so it is never instantiated.
     */
    private ApiConstants() {
    }
}
