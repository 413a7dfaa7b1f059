/*
 * Collects device identifiers and build properties through static getters that read Android system
 * services, system properties and stored files. The MAC address, device ID, open ID and emulator
 * flag are cached in static fields after a read succeeds, and a read that leaves the cache unset
 * is tried again on the next call. The device index, the safe device ID and the build getters are
 * read fresh on every call. Exceptions are caught and printed, so callers get a fallback value
 * instead of an error.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ld.sdk.account.utils.DeviceIdUtils;
import com.ld.sdk.account.utils.FieldFormatUtils;
import com.ld.sdk.account.utils.SdCardUserStore;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {
	private static String macAddress = null;

	private static String deviceId = null;

	private static String openId = null;

	private static String androidId = null;

	/**
	 * Cache for getEmulatorFlag: -1 means not yet determined, 1 means the detector reported an
	 * emulator, and 0 means it did not.
	 */
	private static int emulatorFlag = -1;

	public static String getMacAddress(Context context) {
		if (macAddress == null) {
			try {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);

				WifiInfo wifiInfo = wifiManager.getConnectionInfo();

				macAddress = wifiInfo.getMacAddress();

				// The Wi-Fi service can return this fixed placeholder instead of a real address,
				// so the address of the wlan0 network interface is read instead.
				if (macAddress.equals("02:00:00:00:00:00")) {
					macAddress = readWlanMacAddress();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return macAddress;
	}

	/**
	 * 从网络接口读取 wlan0 的 MAC 地址
	 */
	private static String readWlanMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaces) {
				// Only the first interface named wlan0, in any letter case, is read; when there is
				// none the loop ends and the placeholder address below is returned.
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder mac = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and
					// 0x1B give "0A:1B:"; the trailing colon is removed below.
					mac.append(String.format("%02X:",b));
				}

				// An empty hardware address leaves the builder empty, and this guard avoids
				// deleting from an empty string.
				if (mac.length() > 0) {
					mac.deleteCharAt(mac.length() - 1);
				}
				return mac.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "02:00:00:00:00:00";
	}

	public static String getDeviceId(Context context) {
		if (deviceId == null) {
			try {
				// A device ID kept by SdCardUserStore takes priority; the telephony ID is read
				// only when the store has none or an empty one.
				if(SdCardUserStore.hasDeviceId(context)){
					deviceId = SdCardUserStore.readDeviceId(context);
				}
				if ((deviceId == null) || ("".equals(deviceId))) {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);

					deviceId = telephonyManager.getDeviceId();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Callers never receive null: an unresolved ID comes back as an empty string while the
		// cache stays null, so the next call tries again.
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * 硬件名称
	 */
	public static String getModel() {
		try {
			return android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 硬件厂商
	 */
	public static String getManufacturer() {
		try {
			return android.os.Build.MANUFACTURER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Android版本号
	 */
	public static String getOsVersion() {
		try {
			return android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Android版本号
	 */
	public static String getOsRelease() {
		try {
			return android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getOpenId(Context context) {
		if (openId == null) {
			try {
				// The first property is preferred and the second is the fallback; "100" is used
				// when both are missing or empty or the lookup throws, and that default is cached
				// like a real value.
				openId = FieldFormatUtils.getSystemProperty(context, "ro.product.copenid");

				if ((openId == null) || ("".equals(openId))) {
					openId = FieldFormatUtils.getSystemProperty(context, "phone.openid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if ((openId == null) || ("".equals(openId))) {
				openId = "100";
			}
		}
		return openId;
	}

	public static String getAndroidId(Context context) {
		if (androidId == null) {
			try {
				return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return androidId;
	}

	public static int getEmulatorFlag(Context context) {
		if (emulatorFlag == -1) {
			try {
				// If detection throws, the flag stays -1 and is returned as -1, so detection runs
				// again on the next call.
				boolean isEmulator = com.ld.sdk.account.emulator.EmulatorDetector.isEmulator(context);
				emulatorFlag = isEmulator ? 1 : 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return emulatorFlag;
	}

	public static String getDeviceIndex(Context context) {
		String deviceIndex = null;
		try {
			// Not cached: this is the same two-property lookup as getOpenId, with "0" as the
			// default, and "0" is also returned when the lookup throws.
			deviceIndex = FieldFormatUtils.getSystemProperty(context, "ro.product.index");

			if ((deviceIndex == null) || ("".equals(deviceIndex))) {
				deviceIndex = FieldFormatUtils.getSystemProperty(context, "phone.index");
			}
			if ((deviceIndex == null) || ("".equals(deviceIndex))) {
				deviceIndex = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceIndex = "0";
		}
		return deviceIndex;
	}

	public static String getSafeDeviceId(Context context) {
		String deviceId = "";
		try {
			deviceId = DeviceIdUtils.readId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ((deviceId == null) || ("".equals(deviceId))) {
			deviceId = getOsVersion();
		}
		return deviceId;
	}
}
