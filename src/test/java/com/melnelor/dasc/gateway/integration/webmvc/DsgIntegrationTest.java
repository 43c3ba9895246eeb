/*
 * Drives the integration through real HTTP calls to the example host. Tokens are signed with the
 * configured secret and sent by header or query parameter under each processor's default name, and
 * each test changes one claim to check which requests get 200 and which get 401. A test
 * configuration adds three post-login processors to check their order and that one failure does
 * not stop the rest.
 */
package com.melnelor.dasc.gateway.integration.webmvc;

import static org.assertj.core.api.Assertions.assertThat;

import com.melnelor.dasc.gateway.integration.example.ExampleApplication;
import com.melnelor.dasc.gateway.webmvc.api.PostLoginProcessable;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

@SpringBootTest(classes = {ExampleApplication.class, DsgIntegrationTest.PostLoginProcessors.class},
        webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DsgIntegrationTest {

    // Default token names of the jose4j and jjwt processors, so the loops cover both.
    private static final String[] TOKEN_NAMES = {"access_token", "jwt"};

    @Autowired
    private TestRestTemplate rest;

    // Same property the processors read, so tokens signed here verify unless a test signs with
    // another key.
    @Value("${dasc.dsg.integration.secret}")
    private String secret;

    @Test
    void joseTokenIsAccepted() {
        ResponseEntity<String> response = get("/whoami", "access_token", token(secret, "client", "example-app", 60));
        assertThat(response.getStatusCodeValue()).isEqualTo(200);
        // Besides the subject as userIdentity, the current action must carry the login name, the
        // app identity (equal to the token's audience here) and the server name.
        assertThat(response.getBody()).contains("\"userIdentity\":\"alice\"", "\"currentUserLoginName\":\"alice\"",
                "\"appIdentity\":\"example-app\"", "\"serverName\":\"localhost\"");
    }

    @Test
    void jsonWebTokenIsAcceptedAsParameter() {
        // No header is sent: the token rides in the query parameter that TokenUtil falls back to.
        ResponseEntity<String> response = get("/whoami?jwt=" + token(secret, "client", "example-app", 60));
        assertThat(response.getStatusCodeValue()).isEqualTo(200);
        assertThat(response.getBody()).contains("\"userIdentity\":\"alice\"", "\"currentUserLoginName\":\"alice\"");
    }

    @Test
    void missingExpiredOrWronglySignedTokenIsRefused() {
        ResponseEntity<String> response = get("/whoami");
        assertThat(response.getStatusCodeValue()).isEqualTo(401);
        assertThat(response.getBody()).isEqualTo("请求未携带访问令牌");
        for (String name : TOKEN_NAMES) {
            // One token expired sixty seconds ago and one is signed with another key of at least
            // 32 bytes, and both must fail under either name.
            for (String token : new String[] {token(secret, "client", "example-app", -60),
                    token("another-secret-of-32-bytes-or-more", "client", "example-app", 60)}) {
                response = get("/whoami", name, token);
                assertThat(response.getStatusCodeValue()).isEqualTo(401);
                // A failed validation gets a fixed prefix plus a detail, hence the length check,
                // unlike the exact text returned when no token is sent.
                assertThat(response.getBody()).startsWith("访问令牌验证失败：").hasSizeGreaterThan(10);
            }
        }
    }

    @Test
    void audienceAndClientIdHeaderIssuerAreChecked() {
        for (String name : TOKEN_NAMES) {
            assertThat(get("/whoami", name, token(secret, "client", "other-app", 60)).getStatusCodeValue()).isEqualTo(401);
            // The X-DSGI-CID header gives the issuer to require: "client" matches the token and
            // passes, "other" is refused, and a wrong audience still fails.
            assertThat(get("/whoami", "X-DSGI-CID", "client", name, token(secret, "client", "example-app", 60))
                    .getStatusCodeValue()).isEqualTo(200);
            assertThat(get("/whoami", "X-DSGI-CID", "other", name, token(secret, "client", "example-app", 60))
                    .getStatusCodeValue()).isEqualTo(401);
            assertThat(get("/whoami", "X-DSGI-CID", "client", name, token(secret, "client", "other-app", 60))
                    .getStatusCodeValue()).isEqualTo(401);
        }
    }

    @Test
    void tokenEndpointPassesWithoutToken() {
        assertThat(get("/mservices/token").getStatusCodeValue()).isEqualTo(200);
        // Only the exact /mservices/token path is exempt, and the same suffix under another prefix
        // is refused.
        assertThat(get("/other/mservices/token").getStatusCodeValue()).isEqualTo(401);
    }

    @Test
    void postLoginProcessorsRunInOrderAfterAuthentication() {
        ResponseEntity<String> response = get("/whoami", "jwt", token(secret, "client", "example-app", 60));
        assertThat(response.getStatusCodeValue()).isEqualTo(200);
        assertThat(response.getHeaders().get("X-Login-User")).containsExactly("alice");
        // Processors run by getOrder (-1, then 1, then 2), not in bean order. The one at 1 throws,
        // yet the request succeeds and the one after it still runs.
        assertThat(response.getHeaders().get("X-Chain")).containsExactly("first", "second");
        assertThat(get("/whoami").getHeaders()).doesNotContainKey("X-Chain");
    }

    private ResponseEntity<String> get(String path, String... headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Arguments are read as name then value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) {
            httpHeaders.add(headers[i], headers[i + 1]);
        }
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(httpHeaders), String.class);
    }

    private static String token(String secret, String issuer, String audience, long secondsValid) {
        // Expiry is now plus secondsValid times 1000 ms, so 60 lasts a minute and -60 expired a
        // minute ago. The subject is always alice.
        return Jwts.builder().subject("alice").issuer(issuer).audience().add(audience).and()
                .expiration(new Date(System.currentTimeMillis() + secondsValid * 1000))
                .signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8)), Jwts.SIG.HS256).compact();
    }

    @TestConfiguration
    static class PostLoginProcessors {

        // declared out of order
        @Bean
        PostLoginProcessable second() {
            return new ChainProcessor(2, "second");
        }

        @Bean
        PostLoginProcessable failing() {
            return new ChainProcessor(1, null);
        }

        @Bean
        PostLoginProcessable first() {
            return new ChainProcessor(-1, "first");
        }

    }

    record ChainProcessor(int order, String name) implements PostLoginProcessable {

        @Override
        public int getOrder() {
            return order;
        }

        @Override
        public void process(HttpServletRequest request, HttpServletResponse response) {
            // A null name marks the failing processor, and the others append their name so that
            // X-Chain shows the run order.
            if (name == null) {
                throw new IllegalStateException("failing post-login processor");
            }
            response.addHeader("X-Chain", name);
        }

    }

}
