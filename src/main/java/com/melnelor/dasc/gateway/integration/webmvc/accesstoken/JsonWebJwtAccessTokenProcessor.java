/*
 * Adapts the parent JWT processor to servlet requests by reading the raw token string from the
 * HttpServletRequest under the configured token name.
 */
package com.melnelor.dasc.gateway.integration.webmvc.accesstoken;

import com.melnelor.dasc.gateway.integration.accesstoken.jwt.AbstractJsonWebJwtAccessTokenProcessor;

import javax.servlet.http.HttpServletRequest;

public class JsonWebJwtAccessTokenProcessor extends AbstractJsonWebJwtAccessTokenProcessor {

    @Override
    public String getTokenString(Object params) {
        // params must be an HttpServletRequest, or the cast throws ClassCastException.
        return TokenUtil.getTokenString((HttpServletRequest) params, getTokenName());
    }

}
