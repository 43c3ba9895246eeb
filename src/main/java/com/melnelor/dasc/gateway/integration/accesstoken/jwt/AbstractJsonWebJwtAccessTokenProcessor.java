/*
 * Validates HS256-signed JWTs with jjwt against the shared secret and returns their subject. It
 * differs from the jose4j variant in library, type name and default token name, and it also leaves
 * finding the token in a request to subclasses.
 */
package com.melnelor.dasc.gateway.integration.accesstoken.jwt;

import com.melnelor.dasc.gateway.integration.accesstoken.AccessTokenProcessable;

import java.nio.charset.StandardCharsets;

import io.jsonwebtoken.JwtParserBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;
import org.springframework.beans.factory.annotation.Value;

/**
 * validates HS256 signed JWT access tokens with jjwt.
 */
public abstract class AbstractJsonWebJwtAccessTokenProcessor implements AccessTokenProcessable {

    @Value("${dasc.dsg.integration.jsonweb.token-name:jwt}")
    private String tokenName;

    @Value("${dasc.dsg.integration.secret}")
    private String secret;

    @Override
    public String getType() {
        return "jsonweb-jwt";
    }

    @Override
    public String getTokenName() {
        return tokenName;
    }

    @Override
    public String getUserIdentity(String issuer, String audience, String tokenString) throws Exception {
        // Keys.hmacShaKeyFor throws for a secret shorter than 32 UTF-8 bytes, and it is called on
        // every validation, so a short secret makes each call fail with an exception.
        JwtParserBuilder builder = Jwts.parser().verifyWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8)));
        if (issuer != null) {
            builder.requireIssuer(issuer);
        }
        return builder.requireAudience(audience).build().parseSignedClaims(tokenString).getPayload().getSubject();
    }

}
