/*
 * Builds the device registration JSON: Wi-Fi, Ethernet and Bluetooth MAC addresses, Android ID,
 * CPU serial and a millisecond timestamp. It then adds a signature made by AES-encrypting the JSON
 * text of those fields.
 */
package com.selmedor.communicate.passive.collect;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.communicate.constants.PropVal;
import com.selmedor.communicate.global.Helper;
import com.selmedor.communicate.global.Tools;
import com.selmedor.communicate.global.WebUtils;
import com.selmedor.communicate.global.encrypt.AES;
import com.selmedor.middle.error.ErrorMgr;

import org.json.JSONObject;

public class CollectRegister {
    private int _i = 1;

    public CollectRegister() {
        _i = PropVal.getIndex(ConfigGet.communicate.Simplified());
        _i = 1;
    }

    /**
     * Failures in either step are logged as error 7000 and the JSON is still returned, possibly
     * with fields or the signature missing.
     */
    public JSONObject doCollectRegister(){
        String wifiMac = WebUtils.getWifiMacAddress();
        String ethMac = WebUtils.getEthernetMacAddress1();
        String btmac = WebUtils.getBluetoothMac1();

        JSONObject json = new JSONObject();
        try {
            json.put(PropVal.MAC[_i], wifiMac);
            json.put(PropVal.ETHERNETMAC[_i], ethMac);
            json.put(PropVal.BTMAC[_i], btmac);
            json.put(PropVal.ANDROIDID[_i], WebUtils.getAndroidID());
            json.put(PropVal.CPUSERIAL[_i], Tools.getCPUSerial());
            json.put(PropVal.TIMESTAMP[_i], System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorMgr.getInstance().insert(7000, "Register: " + Helper.getErrorInfo(e));
        }

        try {
            // The signature covers only the fields put so far, so it must be computed after the
            // timestamp and before the signature key itself is added.
            String sign = AES.encrypt(json.toString(), "PLACEHOLDER_KEY0");
            json.put(PropVal.SIGNATURE[_i], sign);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorMgr.getInstance().insert(7000, "Register: " + Helper.getErrorInfo(e));
        }

        return json;
    }

}
