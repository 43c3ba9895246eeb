package com.melnelor.dasc.gateway.integration.accesstoken;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * holds the token processors of the context and the identity of this app.
 */
public class AccessTokenProcessorManager {

    /**
     * Every AccessTokenProcessable bean of the context is injected; with none, this required list
     * fails at startup.
     */
    @Autowired
    private List<AccessTokenProcessable> processors;

    /**
     * There is no default, so startup fails if the property is unset.
     */
    @Value("${dasc.dsg.integration.app-identity}")
    private String appIdentity;

    public Collection<AccessTokenProcessable> getProcessors() {
        return processors;
    }

    public String getAppIdentity() {
        return appIdentity;
    }

}
