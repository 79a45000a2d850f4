/*
 * Opens the IM main screen, first signing in when no IM access token exists. launch either opens
 * the screen at once, or obtains the registration bean (from the cache right away, or later
 * through the listener) and passes it to login. login signs customId, nickname, source system and
 * timestamp with HMAC-SHA1 and starts a third-party login. Both the success and the failure
 * callback are posted to the main looper, so the activity start and the toast run on the UI thread
 * whatever thread the listener uses.
 */
package com.wellebex.winner.pazq.imchat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.http.emcrypt.PMSHA1;
import com.pingan.paimkit.module.login.listener.ILoginManagerListener;
import com.pingan.paimkit.module.login.manager.PMLoginManager;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.IMUserRegResponseBean;
import com.wellebex.winner.pazq.imchat.imui.commonbase.MainActivity;

/**
 * IM 入口（“小安”）：已有 IM 令牌时直接打开聊天主界面；否则取 App 下发的 IM 注册信息（customId、昵称），
 * 按第三方登录（来源系统 17001）签名登录 IM，成功后再打开。
 * sceneId、description 交给主界面打开场景客服会话，groupId 打开对应群聊。
 */
public class ImChatLauncher {
	/** 本 App 在 IM 中的来源系统编号 */
	public static final String SOURCE_SYS = "17001";

	/**
	 * Handler on the main looper that moves login results onto the UI thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void launch(final Context context, final String sceneId, final String description, final String groupId) {
		if (PAIMApi.getInstance().hasAccessToken()) {
			open(context, sceneId, description, groupId);
			return;
		}
		// 有缓存直接用，没有则向 App 服务器请求，回来后再登录
		IMUserRegResponseBean cached = CommentBusiness.getRegisterBean(new DataRefreshListener() {
			@Override
			public void onDataRefresh(int requestId, Object data) {
				if (data instanceof IMUserRegResponseBean) {
					login(context, (IMUserRegResponseBean) data, sceneId, description, groupId);
				}
			}

			@Override
			public boolean onReceiveError(int requestId, PABaseBean errorBean) {
				return false;
			}
		}, false);
		if (cached != null) {
			login(context, cached, sceneId, description, groupId);
		}
	}

	private static void login(final Context context, IMUserRegResponseBean bean, final String sceneId,
			final String description, final String groupId) {
		String customId = bean.results == null ? null : bean.results.customId;
		// Without a customId there is no account to sign in as, so a toast is shown and no screen
		// opens.
		if (TextUtils.isEmpty(customId)) {
			Toast.makeText(context, "获取聊天账号失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		String nickName = bean.results.nickName;
		if (TextUtils.isEmpty(nickName)) {
			// The fallback nickname is the last four characters of customId, so "12345678" gives
			// "5678"; an id of four or fewer characters is used whole.
			nickName = customId.length() > 4 ? customId.substring(customId.length() - 4) : customId;
		}
		// A key specific to source system 17001 is preferred; the generic key is used only when
		// that one is empty.
		String secretKey = PAConfig.getConfig("SECRET_KEY" + SOURCE_SYS);
		if (TextUtils.isEmpty(secretKey)) {
			secretKey = PAConfig.getConfig("SECRET_KEY");
		}
		// One timestamp string is both signed and sent, so the signature and the login call always
		// carry the same value.
		String timestamp = String.valueOf(System.currentTimeMillis());
		// The signed text is the plain concatenation of customId, nickName, 17001 and the
		// timestamp in that order; changing the order or any part changes the token.
		String token = PMSHA1.getHmacSHA1(customId + nickName + SOURCE_SYS + timestamp, secretKey);
		PMLoginManager.getInstance().loginFromThird(token, customId, SOURCE_SYS, nickName, timestamp,
				new ILoginManagerListener() {
					@Override
					public void onLoginSuccess(String message) {
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								open(context, sceneId, description, groupId);
							}
						});
					}

					@Override
					public void onLoginError(final LoginErrorBean loginErrorBean) {
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "登录聊天失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	private static void open(Context context, String sceneId, String description, String groupId) {
		// The extra keys are used exactly as spelled, im_addgropuid included; sceneId, description
		// and groupId are passed on unchanged, even when null.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("im_online_ask_sceneid", sceneId);
		intent.putExtra("im_online_ask_description", description);
		intent.putExtra("im_addgropuid", groupId);
		context.startActivity(intent);
	}
}
