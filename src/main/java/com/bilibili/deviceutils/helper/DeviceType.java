/*
 * String keys naming device attributes, one constant per attribute, with no logic or state.
 */
package com.bilibili.deviceutils.helper;

public class DeviceType {
    /**
     * Each value is the exact key text. Editing a value changes the emitted key, while renaming a
     * constant leaves the text unchanged.
     */
    public static final String DEVICE = "device";
    public static final String HOST = "host";
    public static final String MANUFACTURER = "manufacturer";
    public static final String BRAND = "brand";
    public static final String MODEL = "model";
    public static final String APKSIGN = "sign";
    public static final String OPERATORS = "operator";
    public static final String CODENAME = "code_name";
    /**
     * Java names and values often differ, such as APPIT for "install_time", BUILDIT for
     * "incremental", SIMSN for "icc_id" and ClIENTTIMESTAMP for "times_tamp". Trace a key by its
     * value, not its name.
     */
    public static final String APPIT = "install_time";
    public static final String BUILDIT = "incremental";
    public static final String CPUCOUNT = "cpu_cnt";
    public static final String CPUFREQ = "cpu_freq";
    public static final String OSAPI = "osapi";
    public static final String PFVER = "pf_ver";
    public static final String INPUT = "input";
    public static final String APPVN = "app_ver";
    public static final String APPVC = "app_code";
    public static final String SIMSN = "icc_id";
    public static final String LOCATION = "loc";
    public static final String TOTALSTORAGE = "total_storage";
    public static final String AVAILABLESYSTEM = "available_system";
    public static final String AVAILABLESM = "available_sm";
    public static final String ANDROID = "android_id";
    public static final String GADID = "gad_id";
    public static final String SERIAL = "serial";
    public static final String BATTERYTEMP = "battery_temp";
    public static final String BATTERYHEALT = "battery_health";
    public static final String BATTERYLEVEL = "battery_level";
    public static final String OS = "os";
    public static final String BLUETOOTHMAC = "bt_mac";
    public static final String APPPN = "pkg_name";
    /**
     * APPNAME and CAMCNT use camelCase ("appName", "camCnt"), while the others use snake_case or a
     * single lowercase word, so match keys exactly.
     */
    public static final String APPNAME = "appName";
    public static final String ClIENTTIMESTAMP = "times_tamp";
    public static final String IMEI = "imei";
    public static final String DISPLAYNAME = "display_name";
    public static final String SIM = "sim_state";
    public static final String CAMZOOM = "camzoom";
    public static final String CAMLIGHT = "cam_light";
    public static final String SIMCL = "iso";
    public static final String USERAGENT = "user_agent";
    public static final String PIP = "local_ip";
    public static final String TOTALMEMORY = "total_memory";
    public static final String ISROOT = "is_root";
    public static final String ISEMU = "is_emu";
    public static final String ISDEBUG = "is_debug";
    public static final String BOARD = "broad";
    public static final String BRIGHTNESS = "brighiness";
    public static final String ORIENTATION = "orientation";
    public static final String CPUINFO = "cpu_info";
    public static final String BUILDTIME = "build_time";
    public static final String BOOT = "boot_time ";
    public static final String WIFILIST = "wifi_list";
    public static final String MAC = "mac";
    public static final String SSID = "ssid";
    public static final String BSSID = "bssid";
    public static final String NET = "net_type";
    public static final String ISAXPOSED = "is_axposed";
    public static final String SENSOR = "sensor";
    public static final String CAMCNT = "camCnt";
    public static final String DP = "dp";
    public static final String CAMPX = "cam_px";
    public static final String CAMPA = "cam_pa";
    public static final String BID = "bid";
    public static final String OAID = "oa_id";
    public static final String SDMEMORY = "sd_memory";
    public static final String SUPPORTABIS = "abis";
}
