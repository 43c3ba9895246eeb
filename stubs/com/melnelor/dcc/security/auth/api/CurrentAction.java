// Stand-in for the maker's dcc security class of this name, which is not to be had: only the properties this project sets.
package com.melnelor.dcc.security.auth.api;

public class CurrentAction {

    private String currentUserLoginName;
    private String appIdentity;
    private String serverName;

    public String getCurrentUserLoginName() {
        return currentUserLoginName;
    }

    public void setCurrentUserLoginName(String currentUserLoginName) {
        this.currentUserLoginName = currentUserLoginName;
    }

    public String getAppIdentity() {
        return appIdentity;
    }

    public void setAppIdentity(String appIdentity) {
        this.appIdentity = appIdentity;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

}
