/*
 * Carries a wide set of device, network, app and sensor readings as one flat record of strings.
 * Every value is kept as a String, whatever it measures, and no method here parses, checks or
 * converts it. Formatting is therefore fixed by whoever fills the record, and readers get the text
 * back unchanged. Each field is public and also has a matching getter and setter that reach the
 * same storage, so direct assignment and setter calls are interchangeable. Fields begin null and
 * stay null until written; nothing here fills them.
 */
package com.bilibili.track.model;

/**
 * No equals, hashCode or toString is declared, so two records holding the same values are not
 * equal under equals, and printing one shows only the default Object form. No method is
 * synchronized, so an instance filled on one thread and read on another needs outside
 * synchronization or safe publication.
 */
public class FullCommonInfo {
    /**
     * These fields have public access as well as accessors, so code anywhere can assign them
     * without going through the setters; a later setter call simply replaces what was assigned.
     */
    public String android_id;           //Android ID
    public String app_ver;              //app版本
    public String pf_ver;              //平台版本
    public String bid;
    public String mac;                  //mac地址
    public String bt_mac;               //蓝牙地址
    public String gad_id;
    public String imei;                 //IMEI
    public String model;                //设备型号
    public String brand;                //品牌
    public String net_type;             //网络状态
    public String os;
    public String osapi;                //系统版本
    public String oa_id;                //OAID
    public String icc_id;
    /**
     * Storing phone_num as a String keeps a leading 0 or + that an integer type would drop.
     */
    public String phone_num;            //手机号
    public String operator;             //运营商
    public String bssid;                //当前连接bssid
    public String ssid;                 //当前连接ssid
    /**
     * wifi_list holds a whole list in a single string, so the separator or encoding between
     * entries is chosen by the producer and must be matched by the reader.
     */
    public String wifi_list;
    /**
     * app_code is a String even though its comment calls it a version code, so an integer code
     * such as 120 must be converted before storing and is compared as text afterwards, where "120"
     * sorts before "99".
     */
    public String app_code;             //app version code
    /**
     * is_emu, like is_axposed, is_root and is_debug below, is a String rather than a boolean, so
     * any text is accepted. Producers and readers must agree on the exact spelling, since "true"
     * and "1" are different values here.
     */
    public String is_emu;               //是否模拟器
    public String host;
    public String device;
    public String build_time;
    public String serial;
    public String manufacturer;
    public String cpu_info;
    public String cpu_freq;
    /**
     * Counts and sizes such as cpu_cnt, total_memory, battery_level and the storage fields are
     * text too. No arithmetic can be done on them without parsing, and a non-numeric value is only
     * detected when a reader tries to parse it.
     */
    public String cpu_cnt;
    public String total_memory;
    public String battery_level;
    public String display_name;
    public String code_name;
    public String incremental;
    /**
     * Install and boot times, like build_time and times_tamp, are stored as strings with no unit
     * or format enforced. A value in seconds and one in milliseconds are both accepted, and the
     * type cannot tell them apart.
     */
    public String install_time;         //应用安装时间
    public String boot_time;            //开机时间
    public String broad;
    public String dp;
    public String abis;
    public String sensor;
    public String battery_health;
    public String battery_temp;
    public String cam_cnt;
    public String is_axposed;
    public String is_root;
    public String is_debug;
    public String iso;
    public String input;
    public String orientation;
    public String brighiness;
    public String camzoom;
    public String cam_px;
    public String cam_pa;
    public String cam_light;
    /**
     * loc is one string, so any coordinates or place data must be packed into text by the caller
     * and split again by the reader.
     */
    public String loc;
    public String available_system;
    public String total_storage;
    public String sd_memory;
    public String available_sm;
    public String pkg_name;
    /**
     * appName breaks the underscore style of its neighbours; anything that maps these fields by
     * name sees appName, not app_name.
     */
    public String appName;
    public String local_ip;
    public String user_agent;
    public String times_tamp;
    public String sim_state;
    /**
     * sign is set only through its setter or direct assignment. No method here derives it from the
     * other fields or checks it against them, so changing a field after sign is set leaves sign as
     * it was.
     */
    public String sign;

    /**
     * The explicit empty constructor leaves all fields null. Because it is declared, adding
     * another constructor later will not remove the no-argument one.
     */
    public FullCommonInfo() {}

    /**
     * Getters return the stored reference directly, and null comes back for any field never
     * written.
     */
    public String getAndroid_id() {
        return android_id;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public String getPf_ver(){
        return pf_ver;
    }

    public String getBid() {
        return bid;
    }

    public String getMac() {
        return mac;
    }

    public String getBt_mac() {
        return bt_mac;
    }

    public String getGad_id() {
        return gad_id;
    }

    public String getImei() {
        return imei;
    }

    public String getModel() {
        return model;
    }

    public String getBrand(){
        return brand;
    }

    public String getNet_type() {
        return net_type;
    }

    public String getOs() {
        return os;
    }

    public String getOsapi() {
        return osapi;
    }

    public String getOa_id() {
        return oa_id;
    }

    public String getIcc_id() {
        return icc_id;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public String getOperator() {
        return operator;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }
    public String getWifi_list() {
        return wifi_list;
    }

    public String getApp_code() {
        return app_code;
    }

    public String getIs_emu() {
        return is_emu;
    }

    public String getHost() {
        return host;
    }

    public String getDevice() {
        return device;
    }

    public String getBuild_time() {
        return build_time;
    }

    public String getSerial() {
        return serial;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getCpu_info() {
        return cpu_info;
    }

    public String getCpu_freq() {
        return cpu_freq;
    }

    public String getCpu_cnt() {
        return cpu_cnt;
    }

    public String getTotal_memory() {
        return total_memory;
    }

    public String getBattery_level() {
        return battery_level;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getCode_name() {
        return code_name;
    }

    public String getIncremental() {
        return incremental;
    }

    public String getInstall_time() {
        return install_time;
    }
    public String getBoot_time() {
        return boot_time;
    }

    public String getBroad() {
        return broad;
    }
    public String getDp(){return dp;}

    public String getAbis() {
        return abis;
    }

    public String getSensor() {
        return sensor;
    }

    public String getBattery_health() {
        return battery_health;
    }

    public String getBattery_temp() {
        return battery_temp;
    }

    public String getCam_cnt() {
        return cam_cnt;
    }

    public String getIs_axposed() {
        return is_axposed;
    }

    public String getIs_root() {
        return is_root;
    }

    public String getIs_debug() {
        return is_debug;
    }

    public String getIso() {
        return iso;
    }

    public String getInput() {
        return input;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getBrighiness() {
        return brighiness;
    }

    public String getCamzoom() {
        return camzoom;
    }

    public String getCam_px() {
        return cam_px;
    }

    public String getCam_pa() {
        return cam_pa;
    }

    public String getCam_light() {
        return cam_light;
    }

    public String getLoc() {
        return loc;
    }

    public String getAvailable_system() {
        return available_system;
    }

    public String getTotal_storage() {
        return total_storage;
    }

    public String getSd_memory() {
        return sd_memory;
    }

    public String getAvailable_sm() {
        return available_sm;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public String getAppName() {
        return appName;
    }

    public String getLocal_ip() {
        return local_ip;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public String getTimes_tamp() {
        return times_tamp;
    }

    public String getSim_state() {
        return sim_state;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Setters store the argument as given, null included, and return nothing, so they cannot be
     * chained. Each one overwrites any earlier value for that field.
     */
    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setPf_ver(String pf_ver) {
        this.pf_ver = pf_ver;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBt_mac(String bt_mac) {
        this.bt_mac = bt_mac;
    }

    public void setGad_id(String gad_id) {
        this.gad_id = gad_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand){
        this.brand = brand;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsapi(String osapi) {
        this.osapi = osapi;
    }

    public void setOa_id(String oa_id) {
        this.oa_id = oa_id;
    }

    public void setIcc_id(String icc_id) {
        this.icc_id = icc_id;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
    public void setWifi_list(String wifi_list) {
        this.wifi_list = wifi_list;
    }

    public void setApp_code(String app_code) {
        this.app_code = app_code;
    }

    public void setIs_emu(String is_emu) {
        this.is_emu = is_emu;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setBuild_time(String build_time) {
        this.build_time = build_time;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setCpu_info(String cpu_info) {
        this.cpu_info = cpu_info;
    }

    public void setCpu_freq(String cpu_freq) {
        this.cpu_freq = cpu_freq;
    }

    public void setCpu_cnt(String cpu_cnt) {
        this.cpu_cnt = cpu_cnt;
    }

    public void setTotal_memory(String total_memory) {
        this.total_memory = total_memory;
    }

    public void setBattery_level(String battery_level) {
        this.battery_level = battery_level;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public void setInstall_time(String install_time) {
        this.install_time = install_time;
    }

    public void setBoot_time(String boot_time){
        this.boot_time = boot_time;
    }
    public void setBroad(String broad) {
        this.broad = broad;
    }

    public void setDp(String dp){
        this.dp = dp;
    }

    public void setAbis(String abis) {
        this.abis = abis;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public void setBattery_health(String battery_health) {
        this.battery_health = battery_health;
    }

    public void setBattery_temp(String battery_temp) {
        this.battery_temp = battery_temp;
    }

    public void setCam_cnt(String cam_cnt) {
        this.cam_cnt = cam_cnt;
    }

    public void setIs_axposed(String is_axposed) {
        this.is_axposed = is_axposed;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

    public void setIs_debug(String is_debug) {
        this.is_debug = is_debug;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setBrighiness(String brighiness) {
        this.brighiness = brighiness;
    }

    public void setCamzoom(String camzoom) {
        this.camzoom = camzoom;
    }

    public void setCam_px(String cam_px) {
        this.cam_px = cam_px;
    }

    public void setCam_pa(String cam_pa) {
        this.cam_pa = cam_pa;
    }

    public void setCam_light(String cam_light) {
        this.cam_light = cam_light;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setAvailable_system(String available_system) {
        this.available_system = available_system;
    }

    /**
     * total_storage, sd_memory, available_system and available_sm are independent strings. Nothing
     * here keeps an available amount below its total, so inconsistent pairs are stored as given.
     */
    public void setTotal_storage(String total_storage) {
        this.total_storage = total_storage;
    }

    public void setSd_memory(String sd_memory) {
        this.sd_memory = sd_memory;
    }

    public void setAvailable_sm(String available_sm) {
        this.available_sm = available_sm;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLocal_ip(String local_ip) {
        this.local_ip = local_ip;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    /**
     * setTimes_tamp keeps whatever text it gets and does not read the clock, so the record holds
     * no time unless a caller sets one.
     */
    public void setTimes_tamp(String times_tamp) {
        this.times_tamp = times_tamp;
    }

    public void setSim_state(String sim_state) {
        this.sim_state = sim_state;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
