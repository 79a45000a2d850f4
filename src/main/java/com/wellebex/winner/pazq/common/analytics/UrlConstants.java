/*
 * Turns two base addresses read from a properties asset into the server addresses held here: api()
 * appends a path to the api_url setting, and page() appends a path to the server_url root. Every
 * constant, including those in the nested holder classes and the booking constant at the end, is
 * computed once while its class initializes. The settings must therefore load before anything
 * else, which is why SETTINGS is the first static field. A missing file or key leaves that setting
 * as an empty string instead of failing class initialization, so the affected constants reduce to
 * their bare paths.
 */
package com.wellebex.winner.pazq.common.analytics;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器地址：接口（JSON）地址在 api_url 之下，网页地址在 server_url 之下。两个基地址和 RSA 公钥
 * 读自随应用发布的 assets/http_api.properties，地址只在那里配置。
 */
public class UrlConstants {

	/** 随应用发布的地址配置文件（assets 下） */
	public static final String SETTINGS_FILE = "http_api.properties";

	/**
	 * Static fields initialize in text order, so this must stay above ROOT and every api() or
	 * page() call; moved below them, setting() would read a null SETTINGS and class initialization
	 * would fail with a NullPointerException.
	 */
	private static final Properties SETTINGS = loadSettings();

	/** 网页根地址（以 "/" 结尾） */
	static final String ROOT = setting("server_url");
	/** 网页根地址（不带末尾的 "/"） */
	static final String ROOT_NO_SLASH = ROOT.endsWith("/") ? ROOT.substring(0, ROOT.length() - 1) : ROOT;

	// 接口
	public static final String ACCOUNT_TRANSFER = api("bank/account_transfer");
	/**
	 * Each api() call reads api_url again, but SETTINGS does not change after initialization, so
	 * all interface constants share one base. api() inserts no separator, so the base must end
	 * with "/" for these slash-free paths to join correctly.
	 */
	public static final String ACTIVATE_ZD_ACCOUNT = api("user/zd_account/activate");
	public static final String ADD_BANK_CARD = api("bank/card/add");
	public static final String ADVERTISING_URL = api("ads/list");
	public static final String ALREADY_MARKET_STOCK = api("stock/new/listed");
	public static final String BANK_PROTOCOL = api("bank/protocol");
	public static final String BANK_TO_SECURITY = api("bank/to_security");
	public static final String BANK_TRANSFER_QUERY = api("bank/transfer/query");
	public static final String BIND_ACCOUNT = api("user/bind_account");
	public static final String BIND_STOCK_ACCOUNT = api("user/bind_stock_account");
	public static final String CHANGE_THIRD_BANK = api("bank/third/change");
	public static final String CHECK_ACCOUNT_INFO = api("bank/check_account");
	public static final String CHECK_RAPID_WITHDRAW = api("bank/rapid_withdraw");
	public static final String CHECK_SSO_LOGIN = api("user/sso/check");
	public static final String CHECK_THIRD_BANK = api("bank/third/check");
	public static final String CHECK_USER_INFO_AND_LOGIN = api("user/check_and_login");
	public static final String COMMENT_INFO = api("comment/list");
	/**
	 * Ends with "userId=", so it works as a prefix: a caller appends an id to make it the query
	 * value. WLT_POINTS, STOCK_NEWS_URL and EXPERT_DETAIL_URL are built the same way.
	 */
	public static final String COUPON_INFO = api("user/coupon?userId=");
	public static final String CREATE_USER_BY_MOBILE = api("user/mobile/register");
	public static final String CY_STATUS = api("user/gem_status");
	public static final String DOWNLOAD_HEAD_PHOTO = api("user/photo");
	public static final String FIRST_TRADE = api("user/first_trade");
	/**
	 * The query string is part of the path, so the result is api_url, then "news/list", then
	 * "?market=hk"; nothing is encoded here.
	 */
	public static final String HK_NEWS_URL = api("news/list?market=hk");
	public static final String HOME_CONFIG = api("home/config");
	public static final String HOME_GUESS_YOU_LIKE = api("home/guess_you_like");
	public static final String HOME_ICON = api("home/icons");
	public static final String HOME_PAZQ_STOCK_INFO = api("home/stock_info");
	public static final String HOME_STOCK_PEOPLE = api("home/stock_people");
	public static final String HOME_STOCK_SELECTION = api("home/stock_selection");
	public static final String HOT_STOCK_SEARCH = api("search/hot");
	public static final String IDENTIFY_CODE = api("user/identify_code");
	public static final String IMG_CODE = api("user/img_code");
	public static final String IM_ADD_GROUP = api("im/group/add");
	public static final String IM_USER_CHAT_LIST = api("im/chat_list");
	public static final String IM_USER_REG_INFO = api("im/user_reg");
	public static final String KICK_MEMBER = api("im/group/kick");
	public static final String LICAI_ASSETS = api("licai/assets");
	public static final String LICAI_ASSETS_FOR_APP = api("licai/assets_app");
	public static final String LICAI_BANNER = api("licai/banner");
	public static final String LICAI_WELFARE = api("licai/welfare");
	public static final String LOGIN_IMAGE_CODE = api("user/login/img_code");
	public static final String LOGIN_OR_CREATE_BY_MOBILE = api("user/mobile/login");
	public static final String LOGIN_PUBLIC_KEY = api("user/login/public_key");
	/**
	 * MIXED_NEWS_URL and MSG_INFO_URL are built from the same path and so hold equal strings;
	 * changing one path does not change the other.
	 */
	public static final String MIXED_NEWS_URL = api("news/list?market=a");
	public static final String MSG_CODE = api("user/msg_code");
	public static final String MSG_F10_INFO = api("stock/f10");
	public static final String MSG_INFO_URL = api("news/list?market=a");
	public static final String MY_ACCOUNT = api("user/accounts");
	public static final String MY_ASSETS = api("user/assets");
	public static final String MY_FINANCE = api("licai/finance");
	public static final String MOCK_GAME_CAPITAL = api("vstock/capital");
	public static final String MOCK_MY_GAMES = api("vstock/my_games");
	public static final String MY_BANK_CARD_LIST = api("bank/card/list");
	public static final String MONETARY_FUND_INFO = api("fund/monetary_info");
	public static final String MY_STOCK_ASSETS = api("user/stock_assets");
	public static final String NEW_STOCKS = api("stock/new/list");
	public static final String ONE_KEY_LIST = api("bank/one_key");
	public static final String PERSON_CENTER_URL = api("user/center_config");
	public static final String QUERY_INVESTOR = api("user/investor");
	public static final String REMOVE_CARD = api("bank/card/remove");
	public static final String RYM_INFO = api("rym/info");
	public static final String SEARCH_INFO = api("search/info");
	public static final String SECURITY_TO_BANK = api("bank/to_bank");
	public static final String SERVER_TIME = api("time");
	public static final String SET_LOGIN_PWD = api("user/login_pwd");
	public static final String SET_MAIN_CARD = api("bank/card/main");
	public static final String SET_USER_NAME_PWD = api("user/name_pwd");
	/**
	 * Same path as FeatureConstants.STOCK_NEWS_URL and stockNewsUrl; these are three separate
	 * fields with equal values.
	 */
	public static final String STOCK_NEWS_URL = api("news/stock?code=");
	public static final String SUBMIT_COMMENT = api("comment/submit");
	public static final String SUBMIT_COMMENT_IMAGE = api("comment/image");
	public static final String SUPPORT_BANK_LIST = api("bank/supported");
	public static final String SUPPORT_BANK_RULE = api("bank/rules");
	public static final String TRADE_SEARCH_INFO = api("search/trade");
	public static final String UPDATE_CERTIFICATE = api("user/certificate");
	public static final String UPLOAD_ASSET_FILES = api("user/asset_files");
	public static final String USER_DETAIL_INFO = api("user/detail");
	public static final String USER_INFO = api("user/info");
	public static final String USER_INVESTMENT_TYPE = api("user/investment_type");
	public static final String USER_SIGN_INFO = api("user/sign");
	public static final String VALID_MODIFICATION = api("user/valid_modification");
	public static final String WAIT_LISTED_STOCK = api("stock/new/waiting");
	public static final String WLT_POINTS = api("user/points?userId=");
	public static final String WX_CHECK_LOGIN_AND_BIND = api("wx/login_bind");
	public static final String WX_CHECK_USER_INFO = api("wx/check_user");
	public static final String WX_REGISTER_AND_BIND = api("wx/register_bind");
	public static final String YZT_CHECK_LOGIN_AND_BIND = api("yzt/login_bind");
	public static final String YZT_REGISTER_AND_BIND = api("yzt/register_bind");
	public static final String YZT_TIME = api("yzt/time");
	public static final String ZD_ACCOUNT_LIST = api("user/zd_account/list");
	/**
	 * Last interface constant of the outer class; FeatureConstants.TECHNICAL_STOCK_ID appends
	 * "?type=technical" to this same path.
	 */
	public static final String ZHINENG_STOCK_API_URL = api("stock/smart");
	// 网页
	public static final String A = page("html/A.html");
	/**
	 * Web pages come from page(): ROOT plus a path under "html/", with no slash added between
	 * them, so server_url itself must end with "/".
	 */
	public static final String ACCOUNT_MANAGE_URL = page("html/ACCOUNT_MANAGE_URL.html");
	public static final String ASSET_DETAIL_URL = page("html/ASSET_DETAIL_URL.html");
	public static final String ASSET_URL = page("html/ASSET_URL.html");
	public static final String AUTO_TRANS_NINGHUOBAO_URL = page("html/AUTO_TRANS_NINGHUOBAO_URL.html");
	public static final String B = page("html/B.html");
	public static final String BANK_URL = page("html/BANK_URL.html");
	public static final String BASE_INFO_URL = page("html/BASE_INFO_URL.html");
	/** 网页根地址（以 "/" 结尾） */
	public static final String BASE_URL = ROOT;
	/**
	 * BASE_URL just above is ROOT itself, the same string as H5_BASE_URL, baseUrl, helpBaseUrl and
	 * the base fields in ConfigUrls, FeatureConstants and WebUrls, so all of them follow
	 * server_url together.
	 */
	public static final String BIND_BANK_URL = page("html/BIND_BANK_URL.html");
	public static final String C = page("html/C.html");
	public static final String CARD_INFO_URL = page("html/CARD_INFO_URL.html");
	public static final String CASH_TREASURE = page("html/CASH_TREASURE.html");
	public static final String CASH_TREASURE_URL = page("html/CASH_TREASURE_URL.html");
	public static final String CHANGE_MOBILE = page("html/CHANGE_MOBILE.html");
	public static final String CHANGE_MOBILE_URL = page("html/CHANGE_MOBILE_URL.html");
	public static final String CHANGE_PASSWORD_URL = page("html/CHANGE_PASSWORD_URL.html");
	public static final String CONTACT_INFO_URL = page("html/CONTACT_INFO_URL.html");
	/**
	 * index.html directly under the root; WebUrls.DEFAULT_URL is built from the same path.
	 */
	public static final String DEFAULT_URL = page("html/index.html");
	public static final String EXPERIENCE_FUND = page("html/EXPERIENCE_FUND.html");
	/**
	 * Ends with "gid=" so that a value can be appended; FeatureConstants.EXPERT_HOME_URL uses the
	 * same path.
	 */
	public static final String EXPERT_DETAIL_URL = page("html/expert/home.html?gid=");
	public static final String EXPERT_MORE_URL = page("html/EXPERT_MORE_URL.html");
	public static final String F10_MAIN_INDEX_URL = page("html/F10_MAIN_INDEX_URL.html");
	public static final String FINANCE_COUPON = page("html/FINANCE_COUPON.html");
	public static final String FINANCE_OPEN_URL = page("html/FINANCE_OPEN_URL.html");
	public static final String FINANCING_URL = page("html/FINANCING_URL.html");
	public static final String FIND_ACCOUNT_URL = page("html/FIND_ACCOUNT_URL.html");
	public static final String FIND_FUND_ACCOUNT_URL = page("html/FIND_FUND_ACCOUNT_URL.html");
	public static final String FIND_FUND_PASSWORD_URL = page("html/FIND_FUND_PASSWORD_URL.html");
	public static final String FIND_MOBILE_PASSWORD_URL = page("html/FIND_MOBILE_PASSWORD_URL.html");
	public static final String FUND_POSITION = page("html/FUND_POSITION.html");
	public static final String FUND_POSITION_URL = page("html/FUND_POSITION_URL.html");
	public static final String FUND_URL = page("html/FUND_URL.html");
	public static final String FUTURES_OPEN_URL = page("html/FUTURES_OPEN_URL.html");
	public static final String GANG_GU_TONG_URL = page("html/GANG_GU_TONG_URL.html");
	public static final String GEM_OPEN_URL = page("html/GEM_OPEN_URL.html");
	public static final String GEM_TRANSFER_GUIDE = page("html/GEM_TRANSFER_GUIDE.html");
	public static final String GEM_TRANSFER_PROGRESS = page("html/GEM_TRANSFER_PROGRESS.html");
	public static final String GP_MODIFY_TRADE_PSW = page("html/GP_MODIFY_TRADE_PSW.html");
	public static final String GP_MY_SHAREHILDER = page("html/GP_MY_SHAREHILDER.html");
	/** 网页根地址（以 "/" 结尾） */
	public static final String H5_BASE_URL = ROOT;
	public static final String HISTORY_PROFIT_LOSS_URL = page("html/HISTORY_PROFIT_LOSS_URL.html");
	public static final String HISTORY_PROFIT_URL = page("html/HISTORY_PROFIT_URL.html");
	/**
	 * INFO_DETAIL_URL, NEWS_ARTICLE_URL and NEWS_DETAIL_URL all resolve to the one article page,
	 * as do several fields in the nested classes.
	 */
	public static final String INFO_DETAIL_URL = page("html/aylc/news/article.html");
	public static final String INSURANCE_OPEN_URL = page("html/INSURANCE_OPEN_URL.html");
	public static final String L = page("html/L.html");
	public static final String LICAI_BANKCARD_URL = page("html/LICAI_BANKCARD_URL.html");
	public static final String LICAI_URL = page("html/LICAI_URL.html");
	public static final String MARGIN_OPEN_URL = page("html/MARGIN_OPEN_URL.html");
	public static final String MEMBER_LEVEL = page("html/MEMBER_LEVEL.html");
	/** 网页根地址（不带末尾的 "/"） */
	public static final String MOBILE_SERVER_URL = ROOT_NO_SLASH;
	public static final String MODIFY_LICAI_PAY_PWD = page("html/MODIFY_LICAI_PAY_PWD.html");
	public static final String MODIFY_LOGIN_PWD = page("html/MODIFY_LOGIN_PWD.html");
	public static final String MODIFY_TRADE_PWD = page("html/MODIFY_TRADE_PWD.html");
	public static final String N = page("html/N.html");
	public static final String NEWS_ARTICLE_URL = page("html/aylc/news/article.html");
	public static final String NEWS_DETAIL_URL = page("html/aylc/news/article.html");
	public static final String POINTS = page("html/POINTS.html");
	public static final String POSITION_DIAGNOSIS_URL = page("html/POSITION_DIAGNOSIS_URL.html");
	public static final String PRODUCT_DETAIL_URL = page("html/PRODUCT_DETAIL_URL.html");
	public static final String QUANERONG_URL = page("html/QUANERONG_URL.html");
	public static final String RESET_PASSWORD_URL = page("html/RESET_PASSWORD_URL.html");
	public static final String RETEST_URL = page("html/RETEST_URL.html");
	public static final String RETURN_LENDING_FEE = page("html/RETURN_LENDING_FEE.html");
	public static final String RETURN_SECURITIES_FEE_URL = page("html/RETURN_SECURITIES_FEE_URL.html");
	public static final String RISK_ASSESSMENT = page("html/RISK_ASSESSMENT.html");
	public static final String RISK_WARNING_URL = page("html/RISK_WARNING_URL.html");
	/** RSA 公钥（X.509，base64） */
	public static final String RSA_KEY = setting("rsa_public_key");
	/**
	 * RSA_KEY just above and publicKey further down both read rsa_public_key through setting(), so
	 * both are trimmed and both are "" when the key is absent.
	 */
	public static final String SERVICE_CENTER = page("html/SERVICE_CENTER.html");
	public static final String SET_LOGIN_PASSWORD = page("html/SET_LOGIN_PASSWORD.html");
	public static final String SHARE_URL = page("html/SHARE_URL.html");
	public static final String STOCK_PICKING_URL = page("html/STOCK_PICKING_URL.html");
	public static final String STRATEGY_URL = page("html/STRATEGY_URL.html");
	public static final String SUBSCRIBE_URL = page("html/SUBSCRIBE_URL.html");
	public static final String TECHNICAL_SELECTION_URL = page("html/TECHNICAL_SELECTION_URL.html");
	public static final String TECHNICAL_URL = page("html/TECHNICAL_URL.html");
	public static final String TEST_PAGE_URL = page("html/TEST_PAGE_URL.html");
	/**
	 * The news article and topic pages live under html/aylc/news/, not directly under html/ like
	 * most pages here.
	 */
	public static final String TOPIC_URL = page("html/aylc/news/topic.html");
	public static final String TOP_UP_URL = page("html/TOP_UP_URL.html");
	public static final String USER_CENTER_URL = page("html/USER_CENTER_URL.html");
	public static final String V = page("html/V.html");
	public static final String WITHDRAWAL_URL = page("html/WITHDRAWAL_URL.html");
	public static final String YZT_URL = page("html/YZT_URL.html");
	public static final String ZHINENG_BASE_URL = page("html/ZHINENG_BASE_URL.html");
	public static final String ZICHAN_CONFIG = page("html/ZICHAN_CONFIG.html");
	public static final String af = page("html/af.html");
	public static final String assetConfigUrl = page("html/assetConfigUrl.html");
	public static final String bO = page("html/bO.html");
	public static final String bP = page("html/bP.html");
	public static final String bR = page("html/bR.html");
	/** 网页根地址（以 "/" 结尾） */
	public static final String baseUrl = ROOT;
	public static final String forgetFundPwdUrl = page("html/forgetFundPwdUrl.html");
	public static final String forgetLoginPwdUrl = page("html/forgetLoginPwdUrl.html");
	/** 网页根地址（以 "/" 结尾） */
	public static final String helpBaseUrl = ROOT;
	public static final String helpFeedbackUrl = page("html/helpFeedbackUrl.html");
	public static final String homeUrl = page("html/homeUrl.html");
	public static final String l = page("html/l.html");
	public static final String personalAdviserUrl = page("html/personalAdviserUrl.html");
	public static final String positionDiagnoseUrl = page("html/positionDiagnoseUrl.html");
	/** RSA 公钥（X.509，base64） */
	public static final String publicKey = setting("rsa_public_key");
	public static final String recommendUrl = page("html/recommendUrl.html");
	/**
	 * Unlike its neighbours, this file name does not repeat the field name; the page is
	 * reserve_setting.html.
	 */
	public static final String reserveSettingPath = page("html/reserve_setting.html");
	public static final String serviceCenterUrl = page("html/serviceCenterUrl.html");
	public static final String shareOrderUrl = page("html/shareOrderUrl.html");
	public static final String stockSelectUrl = page("html/stockSelectUrl.html");
	public static final String welfareUrl = page("html/welfareUrl.html");
	public static final String x = page("html/x.html");
	public static final String y = page("html/y.html");
	public static final String z = page("html/z.html");

	public static class ConfigUrls {
		// 网页
		/** 网页根地址（以 "/" 结尾） */
		public static final String BASE_URL = ROOT;
		/** 网页根地址（以 "/" 结尾） */
		public static final String SERVER_URL = ROOT;
		/**
		 * Nested holders put most pages in a folder named after the class, such as
		 * html/ConfigUrls/, so a field name shared with the outer class, like SET_LOGIN_PASSWORD,
		 * still gives a different address.
		 */
		public static final String SET_LOGIN_PASSWORD = page("html/ConfigUrls/SET_LOGIN_PASSWORD.html");
	}

	/**
	 * A nested class initializes on first use of its own fields; its api() and page() calls then
	 * make UrlConstants finish initializing first, so the shared bases are in place before these
	 * constants are built.
	 */
	public static class FeatureConstants {
		// 接口
		public static final String LIVE_VIDEO_HOME_URL = api("video/list?src=app");
		/**
		 * MARKET_NEWS_URL and newsListUrl repeat the outer MSG_INFO_URL address; STOCK_NEWS_URL
		 * and stockNewsUrl repeat the outer STOCK_NEWS_URL.
		 */
		public static final String MARKET_NEWS_URL = api("news/list?market=a");
		public static final String STOCK_NEWS_URL = api("news/stock?code=");
		public static final String TECHNICAL_STOCK_ID = api("stock/smart?type=technical");
		public static final String liCaiListUrl = api("news/licai?src=app");
		public static final String newsFeedUrl = api("news/feed?src=app");
		public static final String newsListUrl = api("news/list?market=a");
		public static final String stockNewsUrl = api("news/stock?code=");
		public static final String wechatNewsUrl = api("news/wechat?src=app");
		// 网页
		public static final String ASSET_CONFIGURATION = page("html/FeatureConstants/ASSET_CONFIGURATION.html");
		public static final String EXPERT_HOME_URL = page("html/expert/home.html?gid=");
		public static final String EXPERT_MORE_URL = page("html/FeatureConstants/EXPERT_MORE_URL.html");
		public static final String FINANCING_URL = page("html/FeatureConstants/FINANCING_URL.html");
		public static final String FIND_BULL_STOCK = page("html/FeatureConstants/FIND_BULL_STOCK.html");
		public static final String FUND_INVESTMENT_PLAN_URL = page("html/FeatureConstants/FUND_INVESTMENT_PLAN_URL.html");
		public static final String FUND_SELECTION = page("html/FeatureConstants/FUND_SELECTION.html");
		public static final String GROWTH_PRIVILEGE = page("html/FeatureConstants/GROWTH_PRIVILEGE.html");
		public static final String IMITATE_STOCK = page("html/FeatureConstants/IMITATE_STOCK.html");
		/**
		 * The article and topic fields of this class reuse the shared html/aylc/news/ pages rather
		 * than a FeatureConstants folder.
		 */
		public static final String INFO_DETAIL_URL = page("html/aylc/news/article.html");
		public static final String INVESTMENT_TYPE = page("html/FeatureConstants/INVESTMENT_TYPE.html");
		public static final String LEVEL2 = page("html/FeatureConstants/LEVEL2.html");
		public static final String LEVEL2_PURCHASE_URL = page("html/FeatureConstants/LEVEL2_PURCHASE_URL.html");
		public static final String NEWS_DETAIL_URL = page("html/aylc/news/article.html");
		public static final String OFFER_SUPERIOR = page("html/FeatureConstants/OFFER_SUPERIOR.html");
		public static final String POSITION_DIAGNOSE = page("html/FeatureConstants/POSITION_DIAGNOSE.html");
		public static final String STOCK_PICKING_URL = page("html/FeatureConstants/STOCK_PICKING_URL.html");
		public static final String STOCK_PICK_URL = page("html/FeatureConstants/STOCK_PICK_URL.html");
		public static final String TECHNICAL_STOCK_URL = page("html/FeatureConstants/TECHNICAL_STOCK_URL.html");
		public static final String TOPIC_URL = page("html/aylc/news/topic.html");
		public static final String TREND_STOCK_URL = page("html/FeatureConstants/TREND_STOCK_URL.html");
		public static final String articleUrl = page("html/aylc/news/article.html");
		/** 网页根地址（以 "/" 结尾） */
		public static final String baseUrl = ROOT;
		public static final String efinance = page("html/FeatureConstants/efinance.html");
		/** 网页根地址（以 "/" 结尾） */
		public static final String h5ServerUrl = ROOT;
		/** 网页根地址（以 "/" 结尾） */
		public static final String htmlBaseUrl = ROOT;
		public static final String liCaiDetailUrl = page("html/aylc/news/article.html");
		public static final String marginTrading = page("html/FeatureConstants/marginTrading.html");
		public static final String newsDetailUrl = page("html/aylc/news/article.html");
		public static final String policy = page("html/FeatureConstants/policy.html");
		public static final String topicUrl = page("html/aylc/news/topic.html");
	}

	public static class H5 {
		// 网页
		public static final String MARGIN_RISK_NOTICE = page("html/H5/MARGIN_RISK_NOTICE.html");
	}

	/**
	 * HOT_STOCK_ID is built from the same path as the outer HOT_STOCK_SEARCH, so the two are
	 * equal.
	 */
	public static class HotStockUrls {
		// 接口
		public static final String HOT_STOCK_ID = api("search/hot");
	}

	public static class LicaiUrls {
		// 网页
		public static final String AUTO_TRANSFER = page("html/LicaiUrls/AUTO_TRANSFER.html");
		public static final String BIND_BANK_CARD = page("html/LicaiUrls/BIND_BANK_CARD.html");
		public static final String EXPERIENCE_CASH = page("html/LicaiUrls/EXPERIENCE_CASH.html");
		public static final String FINANCING_TICKET = page("html/LicaiUrls/FINANCING_TICKET.html");
		public static final String FUND_BANK_CARD_URL = page("html/LicaiUrls/FUND_BANK_CARD_URL.html");
		public static final String FUND_ORDER_URL = page("html/LicaiUrls/FUND_ORDER_URL.html");
		public static final String FUND_POSITION = page("html/LicaiUrls/FUND_POSITION.html");
		public static final String HOME_URL = page("html/LicaiUrls/HOME_URL.html");
		public static final String MODIFY_FUND_TRADE_PWD_URL = page("html/LicaiUrls/MODIFY_FUND_TRADE_PWD_URL.html");
		public static final String TOP_UP = page("html/LicaiUrls/TOP_UP.html");
		public static final String WITHDRAWAL = page("html/LicaiUrls/WITHDRAWAL.html");
		public static final String XJB = page("html/LicaiUrls/XJB.html");
		public static final String financialOpening = page("html/LicaiUrls/financialOpening.html");
		/**
		 * This path uses a lowercase licai folder, not the LicaiUrls folder the other fields of
		 * this class use.
		 */
		public static final String settingsUrl = page("html/licai/settings.html");
	}

	public static class Page {
		// 网页
		public static final String CONFIG_URL = page("html/Page/CONFIG_URL.html");
	}

	public static class WebUrls {
		// 网页
		public static final String ASSET_DETAIL = page("html/WebUrls/ASSET_DETAIL.html");
		/** 网页根地址（以 "/" 结尾） */
		public static final String BASE_URL = ROOT;
		public static final String BOND_QUALIFIED_INVESTOR_URL = page("html/WebUrls/BOND_QUALIFIED_INVESTOR_URL.html");
		/**
		 * Same path as the outer DEFAULT_URL, so the two strings are equal.
		 */
		public static final String DEFAULT_URL = page("html/index.html");
		public static final String DELISTING_STOCK_URL = page("html/WebUrls/DELISTING_STOCK_URL.html");
		public static final String FIND_ACCOUNT_PASSWORD_URL = page("html/WebUrls/FIND_ACCOUNT_PASSWORD_URL.html");
		public static final String FIND_ACCOUNT_URL = page("html/WebUrls/FIND_ACCOUNT_URL.html");
		public static final String FIND_FUND_ACCOUNT_URL = page("html/WebUrls/FIND_FUND_ACCOUNT_URL.html");
		public static final String FIND_FUND_PWD = page("html/WebUrls/FIND_FUND_PWD.html");
		public static final String FIND_PHONE_PASSWORD_URL = page("html/WebUrls/FIND_PHONE_PASSWORD_URL.html");
		public static final String FORGET_LOGIN_PWD = page("html/WebUrls/FORGET_LOGIN_PWD.html");
		public static final String FUTURES_OPEN_ACCOUNT_URL = page("html/WebUrls/FUTURES_OPEN_ACCOUNT_URL.html");
		public static final String GEM_SIGN_AUDITING_URL = page("html/WebUrls/GEM_SIGN_AUDITING_URL.html");
		public static final String GEM_SIGN_FAILED_URL = page("html/WebUrls/GEM_SIGN_FAILED_URL.html");
		public static final String GEM_SIGN_URL = page("html/WebUrls/GEM_SIGN_URL.html");
		public static final String HELP_FEEDBACK = page("html/WebUrls/HELP_FEEDBACK.html");
		public static final String HISTORY_PROFIT_URL = page("html/WebUrls/HISTORY_PROFIT_URL.html");
		public static final String HK_CONNECT_OPEN_URL = page("html/WebUrls/HK_CONNECT_OPEN_URL.html");
		public static final String MARGIN_EXIST_CONTRACT = page("html/WebUrls/MARGIN_EXIST_CONTRACT.html");
		public static final String MARGIN_EXT_CONTRACT = page("html/WebUrls/MARGIN_EXT_CONTRACT.html");
		public static final String MEMBER = page("html/WebUrls/MEMBER.html");
		public static final String MODIFY_PHONE = page("html/WebUrls/MODIFY_PHONE.html");
		public static final String MODIFY_TRADE_PWD_URL = page("html/WebUrls/MODIFY_TRADE_PWD_URL.html");
		public static final String MY_SHAREHOLDER_ACCOUNT_URL = page("html/WebUrls/MY_SHAREHOLDER_ACCOUNT_URL.html");
		public static final String PERSONAL_ADVISER = page("html/WebUrls/PERSONAL_ADVISER.html");
		public static final String POINTS = page("html/WebUrls/POINTS.html");
		public static final String PROPERTY_ANALYZE = page("html/WebUrls/PROPERTY_ANALYZE.html");
		public static final String QUOTE_REPO_URL = page("html/WebUrls/QUOTE_REPO_URL.html");
		public static final String RESET_TRADE_PWD_URL = page("html/WebUrls/RESET_TRADE_PWD_URL.html");
		public static final String RISK_WARNING_STOCK_URL = page("html/WebUrls/RISK_WARNING_STOCK_URL.html");
		public static final String SERVICE_CENTER = page("html/WebUrls/SERVICE_CENTER.html");
		/**
		 * TOPIC_URL and topicUrl here resolve to the shared topic page, like the outer TOPIC_URL.
		 */
		public static final String TOPIC_URL = page("html/aylc/news/topic.html");
		public static final String TRADE_PASSWORD_URL = page("html/WebUrls/TRADE_PASSWORD_URL.html");
		public static final String TRANSFER_CUSTODY_URL = page("html/WebUrls/TRANSFER_CUSTODY_URL.html");
		public static final String basicInfoUrl = page("html/WebUrls/basicInfoUrl.html");
		public static final String certificateInfoUrl = page("html/WebUrls/certificateInfoUrl.html");
		public static final String contactInfoUrl = page("html/WebUrls/contactInfoUrl.html");
		public static final String futuresOpening = page("html/WebUrls/futuresOpening.html");
		public static final String gemOpening = page("html/WebUrls/gemOpening.html");
		public static final String marginReturnInterest = page("html/WebUrls/marginReturnInterest.html");
		public static final String newsDetailUrl = page("html/aylc/news/article.html");
		public static final String riskTestUrl = page("html/WebUrls/riskTestUrl.html");
		public static final String topicUrl = page("html/aylc/news/topic.html");
	}

	/**
	 * The only interface constant in this holder; it goes through api() like the outer ones.
	 */
	public static class server {
		// 接口
		public static final String liveUrl = api("live/list?src=app");
	}


	/** 读配置文件：应用的 assets；取不到 Application 时读安装包里的 assets/ 目录。 */
	private static Properties loadSettings() {
		// Starts empty, so any failure below still returns a Properties object, possibly empty,
		// and class initialization carries on.
		Properties p = new Properties();
		InputStream in = null;
		try {
			// With an application, the file comes from its AssetManager; without one, from the
			// class loader, which returns null if the resource is absent.
			Context context = currentApplication();
			in = context != null ? context.getAssets().open(SETTINGS_FILE)
					: UrlConstants.class.getClassLoader().getResourceAsStream("assets/" + SETTINGS_FILE);
			// A null stream, meaning no file was found, leaves the settings empty with nothing
			// logged.
			if (in != null) {
				// Reading through a UTF-8 Reader lets values hold non-Latin text directly, whereas
				// Properties.load on a bare stream reads ISO-8859-1.
				p.load(new java.io.InputStreamReader(in, "UTF-8"));
			}
		} catch (Exception e) {
			// Any failure is logged rather than thrown, so class initialization does not fail
			// here.
			Log.e("UrlConstants", "读取 " + SETTINGS_FILE + " 失败", e);
		} finally {
			// The stream is closed whichever branch opened it; an error on close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
		return p;
	}

	/** 当前进程的 Application（类可能在任何页面之前加载，这里不依赖某个页面的 Context） */
	private static Context currentApplication() {
		try {
			// ActivityThread.currentApplication is a hidden framework method, reached by
			// reflection; any failure to find or call it gives null, and the caller then uses the
			// class loader instead.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	/** 配置项的值，没有时为空串 */
	public static String setting(String key) {
		// Values are trimmed, and a missing key gives "" rather than null, so the string building
		// in api() and page() does not fail on an absent setting.
		return SETTINGS.getProperty(key, "").trim();
	}

	/** 接口地址 */
	static String api(String path) {
		// Puts nothing between the base and the path: an api_url of "a/" with "time" gives
		// "a/time", while an api_url of "a" would give "atime".
		return setting("api_url") + path;
	}

	/** 网页地址 */
	static String page(String path) {
		// Uses ROOT as computed once at initialization; the booking constant below is declared
		// after these methods but is still a static field, initialized in text order after ROOT.
		return ROOT + path;
	}

	/** 新股预约申购（新股中心"待申购"） */
	public static final String NEWSTOCK_BOOKING_SUBSCRIPTION = page("html/newstock/booking.html");
}
