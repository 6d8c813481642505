/*
 * Keeps one lazily created instance backed by a single private SharedPreferences file. The
 * instance stores first-run flags, tokens, Wi-Fi state and two card-detail caches. getInstance
 * must be called before any other method, because it sets the static preferences and editor that
 * every method uses. Every write goes through the one shared Editor and is committed
 * synchronously. Object caches are Java-serialized and stored as Base64 strings through setObject
 * and getObject.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syvero.toon.business.oauth.bean.TNPEcardDetailOfficialOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;

/**
 * 以单例模式实现
 */
public class BJSharedPreferencesUtil {
	/** 单例对象  */
	private static volatile BJSharedPreferencesUtil uniqueInstance = null;

	/** 缓存用户信息 */
	private static final String SH_DATA_NAME = "toon_user_data";
	/**
	 * Null until getInstance first runs. All reads go through it.
	 */
	private static SharedPreferences save_info;
	/**
	 * One editor is shared by every put, remove and setObject call.
	 */
	private static Editor save_editor;

	private static final String PERSONTOKEN = "personToken";
	private static final String AUTHTOKEN = "authToken";
	private static final String UIASTOKEN = "uiasToken";
	private static final String IS_FRIST_INTO_CARDLIST = "is_frist_into_cardlist";
	private static final String IS_FRIST_INTO_LOGIN = "is_frist_into_login";
	private static final String CARD_DETAIL_OFFICIAL_CACHE = "card_detail_official_cache";
	private static final String PERSON_CARD_DETAIL_OFFICIAL_CACHE = "person_card_detail_official_cache";
	private static final String IS_SHOW_LOGIN_NOTICE = "is_show_login_notice";
	/**
	 * 连接wifi状态标识
	 */
	public static final String WIFI_STATE = "wifi_state";
	/**
	 * 连接wifi的网络id
	 */
	public static final String NET_ID = "net_id";
	/**
	 * 是否在线
	 */
	public static final String IS_ON_LINE = "isOnLine";
	/**
	 * 连接wifi标识
	 */
	public static final String WIFI_SHOW_VIEW = "wifi_show_view";

	private BJSharedPreferencesUtil() {}

	/**
	 * Uses double-checked locking: save_info and save_editor are assigned before uniqueInstance,
	 * so once the volatile field is non-null, the preferences are ready.
	 */
	public static BJSharedPreferencesUtil getInstance() {
		if (uniqueInstance == null) {
			// Locks on SharedPreferencesUtil's class object, not on this class.
			synchronized (SharedPreferencesUtil.class) {
				if (uniqueInstance == null) {
					save_info = AppContextUtils.getAppContext().getSharedPreferences(
							SH_DATA_NAME, Context.MODE_PRIVATE);
					save_editor = save_info.edit();
					uniqueInstance = new BJSharedPreferencesUtil();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * 是否是第一次进入cardlist
	 * @param is
	 * @return
     */
	public boolean putIsFristIntoCardlist(boolean is) {
		// The key gets "-" plus the stored mobile number, so each account has its own flag. For
		// example, mobile "123" gives "is_frist_into_cardlist-123".
		save_editor.putBoolean(IS_FRIST_INTO_CARDLIST + "-" + SharedPreferencesUtil.getInstance().getMobile(), is);
		return save_editor.commit();
	}
	public boolean getIsFristIntoCardlist() {
		// Defaults to true when the key was never written, so an account counts as entering for
		// the first time until false is stored.
		return save_info.getBoolean(IS_FRIST_INTO_CARDLIST + "-" + SharedPreferencesUtil.getInstance().getMobile(), true);
	}

	/**
	 * 是否是第一次进入登录页面
	 * @param is
	 * @return
     */
	public boolean putIsFristIntoLogin(boolean is) {
		// Unlike the card-list flag, this key is not per account.
		save_editor.putBoolean(IS_FRIST_INTO_LOGIN, is);
		return save_editor.commit();
	}
	public boolean getIsFristIntoLogin() {
		return save_info.getBoolean(IS_FRIST_INTO_LOGIN, true);
	}

	/**
	 * 是否需要显示登录页面通知
	 * @return
     */
	public boolean getIsNeedShowLoginNotice() {
		return save_info.getBoolean(IS_SHOW_LOGIN_NOTICE, true);
	}
	public boolean putIsNeedShowLoginNotice(boolean is) {
		save_editor.putBoolean(IS_SHOW_LOGIN_NOTICE,is);
		return save_editor.commit();
	}

	public boolean putAuthToken(String authtoken) {
		save_editor.putString(AUTHTOKEN, authtoken);
		return save_editor.commit();
	}
	public String getAuthToken() {
		// Returns "" when no token was stored. The same holds for the other two token getters.
		return save_info.getString(AUTHTOKEN, "");
	}

	public boolean putPersonToken(String persontoken) {
		save_editor.putString(PERSONTOKEN, persontoken);
		return save_editor.commit();
	}
	public String getPersonToken() {
		return save_info.getString(PERSONTOKEN, "");
	}

	public boolean putUiasToken(String uiastoken) {
		save_editor.putString(UIASTOKEN, uiastoken);
		return save_editor.commit();
	}
	public String getUiasToken() {
		return save_info.getString(UIASTOKEN, "");
	}


	/**
	 * 是否在线
	 * @return
	 */
	public boolean getIsOnLine() {
		// Defaults to false when never written.
		return save_info.getBoolean(IS_ON_LINE, false);
	}
	public boolean putIsOnLine(boolean isOnLine) {
		save_editor.putBoolean(IS_ON_LINE,isOnLine);
		return save_editor.commit();
	}

	/**
	 * 获取连接wifi状态标识
	 * @return String
	 */
	public String getWifiStatus() {
		// Defaults to "1" when the key is absent.
		return save_info.getString(WIFI_STATE, "1");
	}//wifi网络是否连接标识

	/**
	 * 存储连接wifi状态标识
	 */
	public void putWifiStatus(String wifiStaus) {
		save_editor.putString(WIFI_STATE, wifiStaus);
		// The commit result is discarded, because this setter returns void.
		save_editor.commit();
	}

	/**
	 * 获取连接wifi的网络id
	 * @return
	 */
	public int getWifiNetId() {
		// Defaults to 0 when never written.
		return save_info.getInt(NET_ID, 0);
	}
	public void putWifiNetId(int netId) {
		save_editor.putInt(NET_ID, netId);
		save_editor.commit();
	}

	/**
	 * 获取连接wifi标识
	 * @return
	 */
	public String getWifiShowView() {
		return save_info.getString(WIFI_SHOW_VIEW, "1");
	}
	public void putWifiShowView(String wifiShow) {
		save_editor.putString(WIFI_SHOW_VIEW, wifiShow);
		save_editor.commit();
	}

	/**
	 * 读取缓存的官方卡详情TNPEcardDetailOfficialOutput
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, TNPEcardDetailOfficialOutput> readCardDetailOfficial(){
		// The generic cast inside getObject is erased, so the stored Map passes through it. This
		// Map cast is the only runtime type check. The result is null if the key is absent or
		// deserialization fails.
		return (Map<String, TNPEcardDetailOfficialOutput>) getObject(CARD_DETAIL_OFFICIAL_CACHE, TNPEcardDetailOfficialOutput.class);
	}

	/**
	 * 写入官方卡详情TNPEcardDetailOfficialOutput缓存
	 * @param detailOfficialOutput
	 */
	public void writeCardDetailOfficialCache(Map<String, TNPEcardDetailOfficialOutput> detailOfficialOutput){
		// The map and its values must be serializable, or setObject returns false. That result is
		// ignored here.
		setObject(CARD_DETAIL_OFFICIAL_CACHE, detailOfficialOutput);
	}

	/**
	 * 读取缓存的个人官方卡详情TNPEcardDetailOfficialOutput
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, TNPEcardDetailOfficialOutput> readPersonCardDetailOfficial(){
		return (Map<String, TNPEcardDetailOfficialOutput>) getObject(PERSON_CARD_DETAIL_OFFICIAL_CACHE, TNPEcardDetailOfficialOutput.class);
	}

	/**
	 * 写入个人官方卡详情TNPEcardDetailOfficialOutput缓存
	 * @param detailOfficialOutput
	 */
	public void writePersonCardDetailOfficialCache(Map<String, TNPEcardDetailOfficialOutput> detailOfficialOutput){
		setObject(PERSON_CARD_DETAIL_OFFICIAL_CACHE, detailOfficialOutput);
	}

	/**
	 * 移除存放的官方卡详情TNPEcardDetailOfficialOutput
	 */
	public boolean removeCardDetailOfficial() {
		// After removal, readCardDetailOfficial returns null, because getObject finds no key.
		save_editor.remove(CARD_DETAIL_OFFICIAL_CACHE);
		return save_editor.commit();
	}
	/**
	 * 移除存放的个人官方卡详情TNPEcardDetailOfficialOutput
	 */
	public boolean removePersonCardDetailOfficial() {
		save_editor.remove(PERSON_CARD_DETAIL_OFFICIAL_CACHE);
		return save_editor.commit();
	}


	/**
	 * 以字符串格式（Base64编码）保存对象
	 * save a object by baseEncode64
	 * @param key
	 * @param object
	 * @return
	 */
	public boolean setObject(String key, Object object) {
		//创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Declared outside the try so the finally block can close it.
		ObjectOutputStream out = null;
		try {
			//创建对象输出流，并封装字节流
			out = new ObjectOutputStream(baos);
			//将对象写入字节流
			out.writeObject(object);
			//将字节流编码成base64的字符窜
			String string_Base64 = Base64.encode(baos.toByteArray());
			//将base64的字符窜保存到SharedPreferences中
			Editor editor = save_editor;
			// Writes through the shared editor, so this commit also flushes any other uncommitted
			// edits on it.
			editor.putString(key, string_Base64);
			return editor.commit();

		} catch (IOException e) {
			// Serialization failures end up at the final return false.
			e.printStackTrace();
		} finally {
			// Closing a ByteArrayOutputStream has no effect, but both streams are closed for
			// symmetry.
			try {
				baos.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 返回存入的对象（Base64编码实现）
	 * return a object by baseEncode64
	 * @param key
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getObject(String key, Class<T> clazz) {
		T result = null;
		//save_info是SharedPreferences
		if (save_info.contains(key)) {
			// The contains check above means a value exists for this key, so the null default is
			// not used here.
			String string_base64 = save_info.getString(key, null);
			byte[] base64 = Base64.decode(string_base64);

			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream   ois   = null;
			try {
				ois = new ObjectInputStream(bais);
				// The cast to T is unchecked because of erasure. A type mismatch only shows up
				// where the caller uses the result.
				result = (T) ois.readObject();
			} catch (StreamCorruptedException e) {
				// Any read failure leaves result null. The stack trace is the only trace of it.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					bais.close();
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when the key is missing or deserialization failed.
		return result;
	}


}
