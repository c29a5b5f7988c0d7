/*
 * Bmob data object describing one published app update: two download URLs, the version string and
 * the update message, each stored as a column of its Bmob table through plain getters and setters.
 */
package com.lanrotor.certificate.modle;

import cn.bmob.v3.BmobObject;

public class AppUpdate extends BmobObject {

    private String hw_apk_url;
    private String mi_apk_url;
    private String version;
    private String update_msg;

    public String getHw_apk_url() {
        return hw_apk_url;
    }

    public void setHw_apk_url(String hw_apk_url) {
        this.hw_apk_url = hw_apk_url;
    }

    public String getMi_apk_url() {
        return mi_apk_url;
    }

    public void setMi_apk_url(String mi_apk_url) {
        this.mi_apk_url = mi_apk_url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdate_msg() {
        return update_msg;
    }

    public void setUpdate_msg(String update_msg) {
        this.update_msg = update_msg;
    }
}
