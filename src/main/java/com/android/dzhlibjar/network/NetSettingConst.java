/*
 * Holds the network endpoint addresses as static fields that a static initializer fills from one
 * of two address sets, chosen by comparing APP_ENVIRONMENT_TYPE with the local constant.
 * APP_ENVIRONMENT_TYPE is a compile-time constant equal to the formal value, so the else branch is
 * the one that runs. The fields are not final, so any code can reassign them after the class
 * loads.
 */
package com.android.dzhlibjar.network;

public abstract class NetSettingConst {

  /**
   * Each entry is a host:port string. The local set has one entry and the formal set has four, so
   * code that picks an entry must handle both lengths.
   */
  public static String[] MARKET_SERVER;

  // 用户头像
  public static String USER_HEADER_IMAGE;

  // 我的价值明细
  public static final String url_ZHB_detail = "http://ads.vendor.example/adsFrontv/adsMoney.php?service=coinrecord";

  public static String GIFTURL;

  // 私信
  public static String PRIVATE_LETTER;

  // 发送私信
  public static String SEND_PRIVATE_LETTER;

  /**
   * The value ends with "un=", so callers append the query value directly to it.
   */
  public static String ILVB_CHAT_LIST_USER_PAGE;

  /**
   * 主播房间响应接口
   */
  public static String HOST_ROOM_URL;

  // 视频推拉流。

  public static String reboUrl;
  /**
   * 回放和直播的接口
   */
  public static String LIVEBAR_LIVE_URL;

  /**
   * 配置文件接口
   */
  public static String LIVEBAR_CONFIG_URL;

  /**
   * This field and SHARE_URL end with "&", so callers append further query parameters without
   * adding a separator.
   */
  public static String HOST_HOMEPAGE_URL;

  public static String SHARE_URL;


  // 修改昵称
  public static String UPDATE_USER_NICK_NAME;

  public static final String APP_ENVIRONMENT_TYPE_LOCAL = "local";
  public static final String APP_ENVIRONMENT_TYPE_FORMAL = "formal";
  /**
   * Only this constant decides which address set the static initializer uses. Setting it to the
   * local value switches every field below at once.
   */
  public static final String APP_ENVIRONMENT_TYPE = APP_ENVIRONMENT_TYPE_FORMAL;

  /**
   * 版本号
   */
  public final static String VERSON_NAME = "2.11";

  static {
    // String equality is used, so the local set applies only when the two constants match exactly.
    if (APP_ENVIRONMENT_TYPE.equals(APP_ENVIRONMENT_TYPE_LOCAL)) {
      MARKET_SERVER = new String[]{"10.15.107.11:12345"};
      // The %1$s placeholder expects one argument through String.format to produce the final image
      // address.
      USER_HEADER_IMAGE = "http://10.15.201.105/image/%1$s/100";
      GIFTURL = "http://10.15.108.157/wap/data/hit/present140.json";
      PRIVATE_LETTER = "http://10.15.108.155:8785/pm/index";
      SEND_PRIVATE_LETTER = "http://livebeta.vendor.example/pm/sendpm";
      ILVB_CHAT_LIST_USER_PAGE = "http://community.vendor.example/friend/grzyun?un=";
      HOST_ROOM_URL = "http://10.15.144.80";
      reboUrl = "http://live.vendor.example/wap/data/hit/video_Bar842.json";
      LIVEBAR_LIVE_URL = "http://10.15.108.154:8426/reboback/zbapply/qsplay.do?DZHSPECIAL=256";

      LIVEBAR_CONFIG_URL = "http://10.15.108.157/wap/data/hit/sBarVideo_Bar_android200.json";

      HOST_HOMEPAGE_URL = "http://anchor.vendor.example/index.php/anchor/center?ac=0&";
      SHARE_URL = "http://anchor.vendor.example/index.php/anchor/share?ac=0&";

      UPDATE_USER_NICK_NAME = "https://account.vendor.example/UserCenter/page/account/changeNickname?p=1&source=128&";
    } else {
      // The trailing comma inside the array initializer is legal Java and adds no empty element,
      // so the array holds four entries.
      MARKET_SERVER = new String[]{"203.0.113.1:12346",
              "203.0.113.2:12346",
              "203.0.113.3:12346",
              "203.0.113.4:12346",};
      USER_HEADER_IMAGE = "http://image.vendor.example/image/%1$s/100";
      GIFTURL = "http://live.vendor.example/wap/data/hit/present.json";
      PRIVATE_LETTER = "http://live.vendor.example/pm/index";
      SEND_PRIVATE_LETTER = "http://live.vendor.example/pm/sendpm";
      ILVB_CHAT_LIST_USER_PAGE = "http://community.vendor.example/friend/grzyun?un=";
      HOST_ROOM_URL = "http://v2.vendor.example";

      reboUrl = "http://live.vendor.example/wap/data/hit/video_Bar842.json";
      LIVEBAR_LIVE_URL = "http://liveback.vendor.example/reboback/zbapply/qsplay.do?DZHSPECIAL=256";
      LIVEBAR_CONFIG_URL = "http://live.vendor.example/wap/data/hit/sBarVideo_Bar_android200.json";
      HOST_HOMEPAGE_URL = "http://anchor.vendor.example/index.php/anchor/center?ac=0&";
      SHARE_URL = "http://anchor.vendor.example/index.php/anchor/share?ac=0&";

      UPDATE_USER_NICK_NAME = "https://account.vendor.example/UserCenter/page/account/changeNickname?p=1&source=128&";
    }
  }

}
