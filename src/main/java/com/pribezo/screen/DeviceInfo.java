/*
 * Builds a device identifier and reports a few hardware facts. init looks up the advertising id on
 * a background thread and saves it in the "device.xml" preferences. getDeviceID tries sources in
 * turn: the advertising id, a stored id, the IMEI, a UUID derived from the Android id, then a UUID
 * kept in a file on external storage. It caches the chosen value in the static deviceID and in the
 * preferences. isEmulator combines build strings with dialer and telephony checks. getArchType
 * decides between "32" and "64" by asking a system property, then /proc/cpuinfo, then the ELF
 * class byte of libc.
 */
package com.pribezo.screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    /**
     * These are the string labels that getArchType returns, so callers compare against these
     * strings rather than numbers.
     */
    public static final String CPU_ARCHITECTURE_TYPE_32 = "32";
    public static final String CPU_ARCHITECTURE_TYPE_64 = "64";

    /**
     * This flag gates every logDeviceInfo call. It is private and never assigned in this class, so
     * the Log.e output stays off at this initial value.
     */
    private static boolean logEnabled = false;
    /**
     * Process-wide cache of the chosen identifier. Once it is non-null, getDeviceID returns it at
     * once without reading preferences again. volatile makes a value written on one thread visible
     * to the others.
     */
    protected static volatile String deviceID;
    private static DeviceInfo instance;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceinfoUtils.class) {
                instance = new DeviceInfo();
            }
        }
        return instance;
    }

    private void logDeviceInfo(String content) {
        if (logEnabled) {
            Log.e("DeviceInfo", content);
        }
    }

    /**
     * The lookup runs on a new thread, so the preference is written some time after init returns.
     * A getDeviceID call made earlier falls through to the other sources, and that result stays
     * cached in deviceID for the rest of the process.
     */
    public void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleAdvertisingIdClient.AdInfo adInfo = GoogleAdvertisingIdClient.getAdvertisingIdInfo(context);
                    SharedPreferences advSp = context.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
                    SharedPreferences.Editor advSpEd = advSp.edit();
                    try {
                        // If getId throws, "0" is stored, and getDeviceID treats "0" as unusable.
                        // If getAdvertisingIdInfo itself throws, the outer catch leaves the
                        // preference unchanged.
                        advSpEd.putString("advertising_id", adInfo.getId());
                        advSpEd.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        advSpEd.putString("advertising_id", "0");
                        advSpEd.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each fallback below runs only when deviceID is still null, empty, "null", "0" or fifteen
     * zeros. Later steps can therefore overwrite a value an earlier step stored.
     */
    public String getDeviceID(Context context) {
        if (deviceID == null) {
            SharedPreferences sp = context.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
            String advertisingId = sp.getString("advertising_id", null);
            // A usable advertising id is returned at once and never copied into device_id. Each
            // launch reads it again from advertising_id, ahead of any stored device_id.
            if (advertisingId != null && !TextUtils.isEmpty(advertisingId) && !advertisingId.equals("0")) {
                deviceID = advertisingId;
                logDeviceInfo("getDeviceID  advertising_id : " + deviceID);
                return deviceID;
            }
            // Reusing an id saved on an earlier run keeps the result stable across launches once
            // any fallback has succeeded.
            String strSN = sp.getString("device_id", null);
            if (strSN != null && !TextUtils.isEmpty(strSN) && !strSN.equals("0")) {
                deviceID = strSN;
            } else {
                //判断获取到Imei是否可用
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Any exception thrown here, for example when the phone-state permission is
                    // missing, goes to the catch below. deviceID then stays null, so the Android
                    // id step runs.
                    if (tm != null && tm.getDeviceId() != null && !tm.getDeviceId().equals("")) {
                        // Android O 及以上通过反射调用 getImei
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                // getImei is called through reflection; if the lookup or call
                                // fails, the code falls back to getDeviceId.
                                Method method = tm.getClass().getMethod("getImei");
                                method.setAccessible(true);
                                strSN = (String) method.invoke(tm);//获取IMEI
                            } catch (Exception e) {
                                strSN = tm.getDeviceId();
                            }
                        } else {
                            strSN = tm.getDeviceId();
                        }
                        // The IMEI is saved before it is checked for validity. If it is fifteen
                        // zeros, the later steps replace both deviceID and the saved preference.
                        deviceID = strSN.toString();
                        sp.edit().putString("device_id", deviceID).commit();
                        logDeviceInfo("getDeviceID  imei : " + deviceID);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

                //如果获取到Imei不可用，就是获取androidid判断是否可用
                if (deviceID == null || TextUtils.isEmpty(deviceID) || deviceID.equals("null") || deviceID.equals("0") || deviceID.equals("000000000000000")) {
                    // Android Id 设备第一次启动时产生和存储的64bit的一个数
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // If androidId is null, this step is skipped and deviceID keeps whatever the
                    // IMEI step left, so the file step below decides.
                    if (androidId != null) try {
                        UUID uuid;
                        // 部分设备返回相同的 Android Id，此时改用设备号
                        if (!"9774d56d682e549c".equals(androidId)) {
                            // nameUUIDFromBytes is deterministic, so the same Android id always
                            // maps to the same 36-character UUID string on every run.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                        } else {
                            final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                            // Without a device number a random UUID is used, and committing it
                            // below is what keeps it stable on later launches.
                            uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                        }
                        sp.edit().putString("device_id", uuid.toString()).commit();
                        deviceID = uuid.toString();
                        logDeviceInfo("getDeviceID  android_id : " + deviceID);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                }

                //如果获取到androidid不可用，就是手动生成uuid生成唯一标识并存储起来
                if (deviceID == null || TextUtils.isEmpty(deviceID) || deviceID.equals("null") || deviceID.equals("0") || deviceID.equals("000000000000000")) {
                    try {
                        String sdCard = Environment.getExternalStorageState();
                        // When external storage is not mounted, this block assigns nothing.
                        if (Environment.MEDIA_MOUNTED.equals(sdCard)) {
                            File sdCardDir = Environment.getExternalStorageDirectory();
                            // The file is created once holding a random UUID and read back after
                            // that. Every later run that reaches this step with the same storage
                            // gets the same value.
                            File sdFile = new File(sdCardDir, "/device_id.txt");
                            if (!sdFile.exists()) {
                                writeDeviceInfoFile(sdFile);
                            }
                            deviceID = readDeviceInfoFile(sdFile);
                        }
                    } catch (Exception e) {
                        // Any I/O or permission failure gives a fresh random UUID, which the
                        // commit below saves for later launches.
                        deviceID = UUID.randomUUID().toString();
                    }
                    logDeviceInfo("getDeviceID  uuid : " + deviceID);
                    sp.edit().putString("device_id", deviceID).commit();
                }
            }
        }
        return deviceID;
    }

    // 读取设备信息文件方法
    private String readDeviceInfoFile(File sdFile) throws IOException {
        // The whole file is read in one go. Its contents are the UUID text from
        // writeDeviceInfoFile, and both sides use the platform default charset, so the 36 ASCII
        // characters come back unchanged.
        RandomAccessFile raf = new RandomAccessFile(sdFile, "r");
        byte[] buffer = new byte[(int) raf.length()];
        raf.readFully(buffer);
        raf.close();
        return new String(buffer);
    }

    // 写设备信息文件方法
    private void writeDeviceInfoFile(File sdFile) throws IOException {
        // The file holds only the 36-character UUID, with no line break, so readDeviceInfoFile
        // needs no trimming.
        FileOutputStream fos = new FileOutputStream(sdFile);
        String deviceInfo = UUID.randomUUID().toString();
        fos.write(deviceInfo.getBytes());
        fos.close();
    }

    /**
     * Any single match is enough to return true. isHaveDial is false when no installed app handles
     * ACTION_DIAL for a "tel:" URI. An exception from any check, such as a null telephony service
     * or operator name, lands in the catch and gives false.
     */
    public boolean isEmulator(Context context) {
        try {
            String phone = "tel:123456";
            Intent dialIntent = new Intent();
            dialIntent.setData(Uri.parse(phone));
            dialIntent.setAction(Intent.ACTION_DIAL);
            boolean isHaveDial = dialIntent.resolveActivity(context.getPackageManager()) != null;
            if (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.toLowerCase().contains("vbox")
                    || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown"))
                    || Build.SERIAL.equalsIgnoreCase("android")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    || "google_sdk".equals(Build.PRODUCT)
                    || ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName()
                    .toLowerCase()
                    .equals("android")
                    || !isHaveDial)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 上面条件都不满足或检测出错
        return false;
    }

    /**
     * Returns true when the primary ABI contains "x86", which covers "x86_64" too. The "arm"
     * default applies only when the reflective read throws.
     */
    public boolean checkIfCPUx86() {
        String cpuName = getSystemProperties("ro.product.cpu.abi", "arm");
        return cpuName.contains("x86");
    }


    /**
     * The checks run in order and the first 64-bit signal wins. "32" is returned only when all
     * three fail. The context argument is not read.
     */
    public String getArchType(Context context) {
        String archType;

        // A non-empty list, for example "arm64-v8a", means the system declares 64-bit ABIs. An
        // older system without this key yields "".
        String sysProperty = getSystemProperties("ro.product.cpu.abilist64", "");

        if (sysProperty.length() > 0) {
            logDeviceInfo("getSystemProperty CPU arch is 64bit");
            archType = DeviceInfo.CPU_ARCHITECTURE_TYPE_64;
        } else if (isCPUInfo64()) {
            archType = DeviceInfo.CPU_ARCHITECTURE_TYPE_64;
        } else if (isLibc64()) {
            archType = DeviceInfo.CPU_ARCHITECTURE_TYPE_64;
        } else {
            logDeviceInfo("getArchType return cpu DEFAULT 32bit!");
            archType = DeviceInfo.CPU_ARCHITECTURE_TYPE_32;
        }
        return archType;
    }


    /**
     * The hidden SystemProperties.get(String, String) is called with "" as its default, so an
     * unset key returns "". The value argument is returned only when the reflective call throws.
     */
    private String getSystemProperties(String key, String value) {
        String ret = value;
        try {
            Class<?> SystemProperties = Class
                    .forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class,
                    String.class);
            ret = (String) get.invoke(SystemProperties, key, "");
        } catch (Exception e) {
            logDeviceInfo("getSystemProperty key = " + key + ", error = " + e.getMessage());
        }
        logDeviceInfo("getSystemProperty " + key + " = " + ret);
        return ret;
    }



    /**
     * Only the first line of /proc/cpuinfo is examined. The match is a case-insensitive substring,
     * so a first line containing "AArch64" counts as 64-bit. A read error leaves the result false.
     */
    private boolean isCPUInfo64() {
        boolean ret = false;
        File cpuInfoFile = new File("/proc/cpuinfo");
        if (cpuInfoFile == null)
            return false;
        if (!cpuInfoFile.exists())
            return false;
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = new FileInputStream(cpuInfoFile);
            reader = new BufferedReader(new InputStreamReader(inputStream),
                    512);
            String haystack = reader.readLine();
            if (haystack != null && haystack.length() > 0
                    && haystack.toLowerCase(Locale.US).contains("arch64")) {
                ret = true;
                logDeviceInfo("###############isCPUInfo64()/proc/cpuinfo contains is arch64");
            } else {
                ret = false;
                logDeviceInfo("###############isCPUInfo64()/proc/cpuinfo is not arch64");
            }
        } catch (Throwable e) {
            logDeviceInfo("###############isCPUInfo64()read /proc/cpuinfo error = " + e.toString());
        } finally {
            // Closing the reader also closes the wrapped stream. The second close below only
            // covers the case where the reader was never created.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * The 32-bit library path is checked first, then the 64-bit one. A true from either is enough,
     * and a missing or unreadable file simply counts as false.
     */
    private boolean isLibc64() {
        File libc = new File("/system/lib/libc.so");
        if (libc != null && libc.exists()) {
            byte[] e_indent = readELFHeadrIndentArray(libc);
            if (e_indent != null) {
                // e_ident[4] == 2 表示 ELFCLASS64
                if (e_indent[4] == 2) {
                    logDeviceInfo("###############isLibc64()/system/lib/libc.so is 64bit");
                    return true;
                }
            }
        }
        File libc64 = new File("/system/lib64/libc.so");
        if (libc64 != null && libc64.exists()) {
            byte[] e_indent = readELFHeadrIndentArray(libc64);
            if (e_indent != null) {
                // Same ELFCLASS64 test as above, applied to the lib64 copy.
                if (e_indent[4] == 2) {
                    logDeviceInfo("###############isLibc64()/system/lib64/libc.so is 64bit");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the 16-byte ELF e_ident block from the start of the file. By the ELF standard, byte
     * 4 is the class: 1 for 32-bit and 2 for 64-bit. Returns null for a missing file, a short read
     * or any error.
     */
    private byte[] readELFHeadrIndentArray(File file) {
        if (file == null)
            return null;
        if (!file.exists())
            return null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            if (null == inputStream) {
                return null;
            }
            byte[] e_ident = new byte[16];
            // A single read may deliver fewer than 16 bytes. A short read is treated as failure
            // and not retried.
            int len = inputStream.read(e_ident, 0, 16);
            if (len != 16) {
                logDeviceInfo("readELFHeadrIndentArray Error: e_indent lenght should be 16, but actual is " + len);
                return null;
            }
            return e_ident;
        } catch (Throwable e) {
            logDeviceInfo("readELFHeadrIndentArray Error:" + e.toString());
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


}
