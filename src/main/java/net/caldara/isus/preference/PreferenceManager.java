package net.caldara.isus.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device settings, written by the device setup screen (InitActivity) and read by the app.
 * Java so that Java {@code PreferenceManager.Companion.getInstance()} and Kotlin
 * {@code PreferenceManager.instance.schoolName} / {@code getInstance().getSchoolName()} all compile.
 */
public class PreferenceManager {

    public static PreferenceManager instance;

    public static final class Companion {
        public static PreferenceManager getInstance() {
            return instance;
        }
    }

    public static PreferenceManager getInstance() {
        return instance;
    }

    public static void initPreference(Context context, int deviceType) {
        instance = new PreferenceManager(context.getApplicationContext()
                .getSharedPreferences("isus_config", Context.MODE_PRIVATE), deviceType);
    }

    private final SharedPreferences sp;
    private final int deviceType;

    private PreferenceManager(SharedPreferences sp, int deviceType) {
        this.sp = sp;
        this.deviceType = deviceType;
    }

    private String str(String key) { return sp.getString(key, ""); }
    private int num(String key) { return sp.getInt(key, 0); }
    private void put(String key, String value) { sp.edit().putString(key, value).apply(); }
    private void put(String key, int value) { sp.edit().putInt(key, value).apply(); }

    public int getDeviceType() { return deviceType; }

    public boolean getInitialized() { return sp.getBoolean("initialized", false); }
    public void setInitialized(boolean value) { sp.edit().putBoolean("initialized", value).apply(); }

    /** backend host[:port] */
    public String getServer() { return str("server"); }
    public void setServer(String value) { put("server", value); }

    /** backend scheme ("http"/"https"; empty means http) */
    public String getProtocal() { return str("protocal"); }
    public void setProtocal(String value) { put("protocal", value); }

    public String getSchoolId() { return str("schoolId"); }
    public void setSchoolId(String value) { put("schoolId", value); }

    public String getSchoolName() { return str("schoolName"); }
    public void setSchoolName(String value) { put("schoolName", value); }

    /** school logo image URL */
    public String getSchoolLogo() { return str("schoolLogo"); }
    public void setSchoolLogo(String value) { put("schoolLogo", value); }

    /** numeric class (group) id */
    public String getClassId() { return str("classId"); }
    public void setClassId(String value) { put("classId", value); }

    public String getClassName() { return str("className"); }
    public void setClassName(String value) { put("className", value); }

    /** device token sent with the device's backend calls */
    public String getToken() { return str("token"); }
    public void setToken(String value) { put("token", value); }

    /** "2" = big screen (DisplayModel.HUGE_SCREEN), anything else the class board */
    public String getDisplayModel() { return str("displayModel"); }
    public void setDisplayModel(String value) { put("displayModel", value); }

    /** card reader, one of CReaderType */
    public int getCReaderType() { return num("cReaderType"); }
    public void setCReaderType(int value) { put("cReaderType", value); }

    /** login peripherals, bit flags of PeripheralFlag (1 card, 2 face, 3 both) */
    public int getPeripherals() { return num("peripherals"); }
    public void setPeripherals(int value) { put("peripherals", value); }

    /** attendance model, one of AttendModel (0 none, 1 class board, 2 gate) */
    public int getAttendModel() { return num("attendModel"); }
    public void setAttendModel(int value) { put("attendModel", value); }

    /** attendance tunnel id (0 = none) */
    public int getTunnelId() { return num("tunnelId"); }
    public void setTunnelId(int value) { put("tunnelId", value); }

    /** CMDB id of the device (big-screen notices) */
    public String getCMDB() { return str("CMDB"); }
    public void setCMDB(String value) { put("CMDB", value); }

    /** UDP port the push commands arrive on (0 = none) */
    public int getUdpPort() { return num("udpPort"); }
    public void setUdpPort(int value) { put("udpPort", value); }
}
