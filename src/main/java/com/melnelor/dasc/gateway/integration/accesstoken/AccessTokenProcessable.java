package com.melnelor.dasc.gateway.integration.accesstoken;

/**
 * extracts an access token from a request and validates it.
 * <p>
 * Related: {@link AccessTokenProcessorManager}
 */
public interface AccessTokenProcessable {

    /**
     * Each processor returns a fixed string here: "jose-jwt" or "jsonweb-jwt" in the jwt classes.
     */
    public String getType();

    /**
     * The name under which the token is looked up, as a header and then as a request parameter.
     */
    public String getTokenName();

    /**
     * @return the token found in the request given as params, or null
     */
    public String getTokenString(Object params);

    /**
     * Validate the token, checking the audience, and the issuer where it is not null.
     *
     * @return the subject of the token
     * @throws Exception when the token is not valid
     */
    public String getUserIdentity(String issuer, String audience, String tokenString) throws Exception;

}
