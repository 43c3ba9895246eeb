package com.melnelor.dasc.gateway.integration.webmvc.accesstoken;

import javax.servlet.http.HttpServletRequest;

/**
 * The header is read first, so a query parameter cannot override a token sent as a header.
 */
public class TokenUtil {

    /**
     * @return the request header named tokenName, else the request parameter of that name, else null
     */
    public static String getTokenString(HttpServletRequest request, String tokenName) {
        String token = request.getHeader(tokenName);
        return token != null ? token : request.getParameter(tokenName);
    }

}
