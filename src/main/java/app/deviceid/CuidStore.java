package app.deviceid;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonReader;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import crypto.CipherUtils;
import crypto.Codec;

/** 
 * This class is cuid store.
 */
public final class CuidStore {

	/**
	 * The cipher key.
	 */
	public static final String sCipherKey = new String(Codec.decode(new byte[] {})) + new String(Codec.decode(new byte[] {}));

	/**
	 * The version.
	 */
	public int version = 0;

	/**
	 * The secondary id.
	 */
	public String secondaryId;

	/**
	 * The cuid.
	 */
	public String cuid;

	/**
	 * Returns cuid store parsed from the encrypted content.
	 * @param content the encrypted content
	 * @return cuid store
	 */
	public static CuidStore parseEncrypted(String content) {
		return parseJson(decrypt(content));
	}

	/**
	 * Returns cuid-store after loading from device.
	 * @param context the context
	 * @return cuid store
	 */
	public static CuidStore load(Context context) {
		return parseEncrypted(DeviceUtils.readFileText(getStoreFile(context)));
	}

	/**
	 * Returns true if version is supported.
	 * @param version the version
	 * @return true if version is supported
	 */
	public static boolean isVersionSupported(int version) {
		return version >= 14;
	}

	/**
	 * Deletes the store file.
	 * @param context the context
	 * @return true if the file was deleted
	 */
	public static boolean deleteStore(Context context) {
		File file = getStoreFile(context);
		return file.exists() ? file.delete() : false;
	}

	/**
	 * Returns cuid file.
	 * @param context the context
	 * @return cuid file
	 */
	public static File getStoreFile(Context context) {
		return new File(context.getFilesDir(), "libcuid.so");
	}

	/**
	 * Returns true if secondary id is blank.
	 * @param secondaryId the secondary id
	 * @return true if secondary id is blank
	 */
	public static boolean isBlank(String secondaryId) {
		return TextUtils.isEmpty(secondaryId) ? true : false;
	}

	/**
	 * Returns decoded key.
	 * @param encryptedKey the encoded key
	 * @return the decoded key
	 */
	public static String transform(String encryptedKey) {
		return new String(Codec.decode(encryptedKey.getBytes()));
	}

	/**
	 * Parses cuid store from the decrypted json string.
	 * @param encryptedJson the json string
	 * @return cuid store object
	 */
	public static CuidStore parseJson(String encryptedJson) {
		if (TextUtils.isEmpty(encryptedJson)) {
			return null;
		}

		JsonReader jsonReader = null;
		String cuid = "";
		String secId = "";
		int ver = 2;
		try {
			jsonReader = new JsonReader(new StringReader(encryptedJson));
			jsonReader.beginObject();

			String cuidKey = transform("");
			String versionKey = transform("");

			while (jsonReader.hasNext()) {
				String key = jsonReader.nextName();
				if (cuidKey.equals(key)) {
					cuid = jsonReader.nextString();
				} else if (versionKey.equals(key)) {
					ver = jsonReader.nextInt();
				} else {
					secId = jsonReader.nextString();
				}
			}
			jsonReader.endObject();

			int secondaryIdLength = 0;
			if (ver == 2 && !TextUtils.isEmpty(secId)) {
				secondaryIdLength = secId.length();
			}
			ver = secondaryIdLength;
		} catch (IOException e) {
			return null;
		} finally {
			if (jsonReader != null) {
				try {
					jsonReader.close();
				} catch (Exception e2) {
					DeviceUtils.logError(e2);
				}
			}
		}
		if (TextUtils.isEmpty(cuid)) {
			return null;
		}

		CuidStore store = new CuidStore();
		store.setCuid(cuid);
		store.setVersion(ver);
		if (!store.hasValidVersion()) {
			store.setSecondaryId(secId);
		}

		return store;
	}

	/**
	 * Decrypt cuid file content of device.
	 * @param cuidFileContent the cuid file content
	 * @return decrypted content
	 */
	public static String decrypt(String cuidFileContent) {
		if (TextUtils.isEmpty(cuidFileContent)) {
			return null;
		}

		String decryptedCuid = "";
		try {
			byte[] cuidFileContentBytes = Codec.decode(cuidFileContent.getBytes());
			decryptedCuid = new String(CipherUtils.decrypt(sCipherKey, sCipherKey, cuidFileContentBytes));
		} catch (Exception e) {
			DeviceUtils.logError(e);
		}
		return decryptedCuid;
	}

	/**
	 * Returns cuid.
	 * @return cuid
	 */
	public String getCuid() {
		return this.cuid;
	}

	/**
	 * Returns true if secondary id is empty.
	 * @return true if secondary id is empty
	 */
	public boolean isSecondaryIdEmpty() {
		return isBlank(this.secondaryId);
	}

	/**
	 * Sets secondary id.
	 * @param secondaryId the secondaryId
	 */
	public void setSecondaryId(String secondaryId) {
		this.secondaryId = secondaryId;
	}

	/**
	 * Returns secondary id.
	 * @return secondary id
	 */
	public String getSecondaryId() {
		return this.secondaryId;
	}

	/**
	 * Sets cuid.
	 * @param cuid the cuid
	 */
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	/**
	 * Returns true if version is valid.
	 * @return true if version is valid
	 */
	public boolean hasValidVersion() {
		return isVersionSupported(this.version);
	}

	/**
	 * Sets version.
	 * @param version the version
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns true if secondary id is reset.
	 * @return true if secondary id is reset
	 */
	public boolean resetSecondaryId() {
		String newSecondaryId;
		if (hasValidVersion()) {
			newSecondaryId = "";
		} else {
			if (!isSecondaryIdEmpty()) {
				return false;
			}

			newSecondaryId = "";
		}

		this.secondaryId = newSecondaryId;
		return true;
	}
}
