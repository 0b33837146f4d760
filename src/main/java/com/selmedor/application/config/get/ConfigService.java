/*
 * Reads which long-running services are switched on (socket, guard and web server), plus the HTTPD
 * switch, port and token.
 */
package com.selmedor.application.config.get;

import com.selmedor.application.config.ConfigBase;

public class ConfigService extends ConfigBase {

    // 常开服务
    public boolean SocketService () {
        return (boolean) getSPValue("SockService");
    }
    public boolean GuardService () {
        return (boolean) getSPValue("GuardService");
    }
    public boolean WebServerService () { return (boolean) getSPValue("WebServerService"); }

    // HTTPD（WebServerService）
    public boolean Httpd () { return (boolean) getSPValue("Httpd"); }
    /**
     * Cast to Integer, so a null port throws NullPointerException on unboxing.
     */
    public int HttpdPort () { return (Integer) getSPValue("HttpdPort"); }
    public String HttpdToken () { return (String) getSPValue("HttpdToken"); }

}
