/*
 * Reads and writes remembered accounts as one JSON array of objects with userName and password
 * fields. getAccounts parses the whole file each time it is called, and loadAccounts only calls
 * it. saveAccount reads the current list, builds a new array with the given account at the front,
 * and writes the whole array back over the file.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.account.Account;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.StorageUtil;

/**
 * 记住的账号，最近一次在最前；以 JSON 保存在 StorageUtil.getStorageDir 下的文件里
 */
public class AccountStore {

	private static final String FILE_NAME = ".zendanix_accounts";

	public static List<Account> getAccounts(Context context) {
		List<Account> accounts = new ArrayList<Account>();
		File file = new File(StorageUtil.getStorageDir(context), FILE_NAME);
		// With no file yet, the result is an empty list rather than an error.
		if (!file.exists()) {
			return accounts;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			// The buffer is sized from the file length so readFully fills it with the entire file
			// in one read.
			byte[] data = new byte[(int) file.length()];
			in.readFully(data);
			in.close();
			JSONArray array = new JSONArray(new String(data, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// getString throws JSONException when an entry lacks either key, which ends the
				// loop.
				accounts.add(new Account(item.getString("userName"), item.getString("password")));
			}
		} catch (IOException | JSONException e) {
			// I/O and JSON errors are only logged, and accounts parsed before the failure stay in
			// the returned list.
			Logger.e(e);
		}
		return accounts;
	}

	public static List<Account> loadAccounts(Context context) {
		// Each call rereads and reparses the file.
		return getAccounts(context);
	}

	/** 放到第一位；同名的旧记录去掉 */
	public static void saveAccount(Context context, String userName, String password) {
		List<Account> accounts = getAccounts(context);
		JSONArray array = new JSONArray();
		try {
			// Example: stored [b, a] and saving a gives [a, b], and saving a new c gives [c, b,
			// a].
			array.put(new JSONObject().put("userName", userName).put("password", password));
			for (Account account : accounts) {
				// equals is called on the stored name, so every stored entry whose name matches
				// userName is left out, including duplicates.
				if (!account.getUserName().equals(userName)) {
					array.put(new JSONObject().put("userName", account.getUserName()).put("password", account.getPassword()));
				}
			}
			// FileOutputStream truncates the file, so the new array replaces the old content
			// completely.
			FileOutputStream out = new FileOutputStream(new File(StorageUtil.getStorageDir(context), FILE_NAME));
			out.write(array.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException | JSONException e) {
			Logger.e(e);
		}
	}
}
