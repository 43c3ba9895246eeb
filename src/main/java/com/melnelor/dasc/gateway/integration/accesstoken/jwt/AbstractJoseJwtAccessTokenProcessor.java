/*
 * Validates HS256-signed JWTs with jose4j against a key built from the shared secret and returns
 * their subject. The token name comes from configuration with a default, and finding the token in
 * a request is left to subclasses through getTokenString.
 */
package com.melnelor.dasc.gateway.integration.accesstoken.jwt;

import com.melnelor.dasc.gateway.integration.accesstoken.AccessTokenProcessable;

import java.nio.charset.StandardCharsets;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.keys.HmacKey;
import org.springframework.beans.factory.annotation.Value;

/**
 * validates HS256 signed JWT access tokens with jose4j.
 */
public abstract class AbstractJoseJwtAccessTokenProcessor implements AccessTokenProcessable {

    @Value("${dasc.dsg.integration.jose.token-name:access_token}")
    private String tokenName;

    @Value("${dasc.dsg.integration.secret}")
    private String secret;

    @Override
    public String getType() {
        return "jose-jwt";
    }

    @Override
    public String getTokenName() {
        return tokenName;
    }

    @Override
    public String getUserIdentity(String issuer, String audience, String tokenString) throws Exception {
        // The key is the UTF-8 bytes of the configured secret, and only HS256 is permitted, so a
        // token that names any other algorithm is refused before its claims are read.
        JwtConsumerBuilder builder = new JwtConsumerBuilder()
                .setVerificationKey(new HmacKey(secret.getBytes(StandardCharsets.UTF_8)))
                .setJwsAlgorithmConstraints(AlgorithmConstraints.ConstraintType.PERMIT, AlgorithmIdentifiers.HMAC_SHA256);
        if (issuer != null) {
            builder.setExpectedIssuer(issuer);
        }
        return builder.setExpectedAudience(audience).build().processToClaims(tokenString).getSubject();
    }

}
