/*
 * Reads and writes user and app settings in the private SharedPreferences file CJP through one
 * lazily created instance. init must first be called with a non-null context; it sets prefs and
 * one editor shared by every write, and each write commits immediately. Before init, most setters
 * return without writing and most getters return defaults, while getStoreId calls init with the
 * application itself. Stored values include the server URL and type, the token, shop and
 * first-start flags, chat account credentials and notification flags.
 */
package com.elrolor.cjp.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.auth0.jwt.JWTVerifyException;
import com.auth0.jwt.internal.org.apache.commons.codec.binary.Base64;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.config.UrlConstants;
import com.elrolor.cjp.network.JwtDecoder;
import com.elrolor.cjp.live.bean.YunXinUser;
import com.elrolor.cjp.utils.StringUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Map;

/**
 * 用户信息存储类
 */
public class UserPrefs {
	public static Boolean enabled = true;
	
	
	private static UserPrefs instance = null;

	private Context context;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public static UserPrefs getInstance() {
		if (instance == null) {
			instance = new UserPrefs();
		}
		return instance;
	}

	/**
	 * A null context is ignored, and any earlier prefs and editor stay in place.
	 */
	public void init(Context context) {
		if (context == null) {
			return;
		}
		this.context = context;

		prefs = context.getSharedPreferences("CJP",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Failures, including the NullPointerException when init has not run, are caught and printed,
	 * so nothing reaches the caller.
	 */
	public void saveString(Context context, String key, String value) {
		try {
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveLong(Context context, String key, long value) {
		try {
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remove(Context context, String key) {
		editor.remove(key);
		editor.commit();
	}

	public String getString(Context context, String key) {
		String data = null;
		try {
			if (prefs != null) {
				data = prefs.getString(key, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public long getLong(Context context, String key, int defValue) {
		long data = 0;
		try {
			if (prefs != null) {
				data = prefs.getLong(key, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public void setUrl(String url) {
		if (editor == null) {
			return;
		}

		editor.putString("url", url);
		editor.commit();
	}

	public void setUrlType(String urltype) {
		if (editor == null) {
			return;
		}
		editor.putString("url_type", urltype);
		editor.commit();
	}

	/**
	 * Falls back to UrlConstants.serverUrl both before init and when no url is stored; getUrlType
	 * does the same with serverType.
	 */
	public String getUrl() {
		String URL = UrlConstants.serverUrl;
		if (prefs != null) {
			URL = prefs.getString("url", UrlConstants.serverUrl);
		}

		return URL;
	}

	/**
	 * buyer_quality is stored as a long and narrowed to int, so 3L becomes 3. The result is 0 when
	 * the value is absent or init has not run.
	 */
	public int getBuyerQuality() {
		int qualitVersion = 0;
		if (prefs != null) {
			qualitVersion = (int) prefs.getLong("buyer_quality", 0);
		}
		return qualitVersion;
	}

	public String getUrlType() {
		String URL = UrlConstants.serverType;
		if (prefs != null) {
			URL = prefs.getString("url_type", UrlConstants.serverType);
		}

		return URL;
	}

	/**
	 * Returns "" rather than null when no token is stored or init has not run.
	 */
	public String getToken() {
		String token = "";
		if (prefs != null) {
			token = prefs.getString("token", "");
		}

		return token;
	}
	public void setGroup(boolean isGroup) {
		if (editor == null) {
			return;
		}
		editor.putBoolean("is_group_", isGroup);
		editor.commit();
	}
	public void setReal(Boolean isReal) {
		if (editor == null) {
			return;
		}
		editor.putBoolean("is_real", isReal);
		editor.commit();
	}

	/**
	 * getReal and isReal read the same key with different defaults: before setReal runs, getReal
	 * gives true and isReal gives false.
	 */
	public Boolean getReal() {
		Boolean isReal = true;
		if (prefs != null) {
			isReal = prefs.getBoolean("is_real", true);
		}

		return isReal;
	}
	
	public boolean isReal() {
		boolean isReal = false;
		if (prefs != null) {
			isReal = prefs.getBoolean("is_real", false);
		}
		
		return isReal;
	}
	
	/**
	 * True once the shop's flags have been stored (setReal writes is_real).
	 */
	public boolean isStoreInfoLoaded() {
		return prefs != null && prefs.contains("is_real");
	}

	public void setFirstStart(boolean isStart) {
		if (editor == null) {
			return;
		}
		editor.putBoolean("first_start", isStart);
		editor.commit();
	}
	
	/**
	 * Defaults to true until setFirstStart stores a value.
	 */
	public boolean isFirstStart() {
		boolean isStart = true;
		if (prefs != null) {
			isStart = prefs.getBoolean("first_start", true);
		}
		
		return isStart;
	}
	
	public void setHasNewVersion(boolean hasNewVersion) {
		if (editor == null) {
			return;
		}
		editor.putBoolean("has_new_version", hasNewVersion);
		editor.commit();
	}
	
	public boolean hasNewVersion() {
		boolean hasNew = true;
		if (prefs != null) {
			hasNew = prefs.getBoolean("has_new_version", false);
		}
		
		return hasNew;
	}

	/**
	 * Unlike the other getters, this one initializes itself with the application when init has not
	 * run, so it reads stored data rather than returning a default.
	 */
	public long getStoreId() {
		if (prefs != null) {
			return prefs.getLong("store_id", 0);
		} else {
			init(ElroLorApplication.getInstance());
			return prefs.getLong("store_id", 0);
		}
	}

	/**
	 * Returns 0 both when no id is stored and before init.
	 */
	public long getUserId() {
		if (prefs != null) {
			return prefs.getLong("user_id", 0);
		}
		return 0;
	}

	/**
	 * Falls back from nick_name to phone, then to "unknow": an empty nick_name and phone "123"
	 * give "123". Returns "" before init.
	 */
	public String getNickName() {
		String nickname = "";
		if (prefs != null) {
			nickname = prefs.getString("nick_name", "");
			if (StringUtils.isEmpty(nickname)) {
				nickname = prefs.getString("phone", "unknow");
			}
		}
		return nickname;
	}
	
	/**
	 * Writes only when both values are non-empty, so a partial pair leaves the previously stored
	 * pair unchanged.
	 */
	public void saveAccount(String accId, String accToken) {
		if (editor == null) {
			return;
		}
		
		if (StringUtils.isNotEmpty(accId) && StringUtils.isNotEmpty(accToken)) {
			editor.putString("acc_id", accId);
			editor.putString("acc_token", accToken);
			editor.commit();
		}
	}
	
	/**
	 * Decodes jwt with JwtDecoder, takes the acc_id and acc_token claims, and stores them under
	 * the same rule as saveAccount. The caught exceptions are printed, and nothing is stored.
	 */
	public void saveAccountFromJwt(String jwt) {

		try {
			Base64 base64 = new Base64(true);
			byte[] keyBytes  = Base64.decodeBase64("base64-encoded");
			JwtDecoder jwtDecoder = new JwtDecoder(keyBytes, "Claims");
			Map<String, Object> claims = jwtDecoder.decode(jwt);
			String accId = (String) claims.get("acc_id");
			String accToken = (String) claims.get("acc_token");
			// This check comes after decoding, so the token is decoded even when init has not run.
			if (editor == null) {
				return;
			}
			
			if (StringUtils.isNotEmpty(accId) && StringUtils.isNotEmpty(accToken)) {
				editor.putString("acc_id", accId);
				editor.putString("acc_token", accToken);
				editor.commit();
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		} catch (JWTVerifyException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null unless both values are stored and non-empty.
	 */
	public YunXinUser getAccount() {
		String accId = "";
		String accToken = "";
		if (prefs != null) {
			accId = prefs.getString("acc_id", "");
			accToken = prefs.getString("acc_token", "");
		}
		YunXinUser user = null;
		if (StringUtils.isNotEmpty(accId) && StringUtils.isNotEmpty(accToken)) {
			user = new YunXinUser();
			user.acc_id = accId;
			user.acc_token = accToken;
		}
		return user;
	}
	
	/**
	 * All three flags are written and committed together, and the readers below default each one
	 * to true when it is absent.
	 */
	public void setNotificationFlags(boolean notification, boolean ring, boolean vibrate) {
		if (editor == null) {
			return;
		}
		
		editor.putBoolean("open_notification", notification);
		editor.putBoolean("notification_ring", ring);
		editor.putBoolean("notification_vibrate", vibrate);
		editor.commit();
	}
	
	public boolean isOpenNotification() {
		return prefs.getBoolean("open_notification", true);
	}
	
	public boolean isNotificationRing() {
		return prefs.getBoolean("notification_ring", true);
	}

	public boolean isNotificationVibrate() {
		return prefs.getBoolean("notification_vibrate", true);
	}
	
}
