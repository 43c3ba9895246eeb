/*
 * Runs a minimal host whose one handler, under two paths, echoes the identity and current action
 * carried by request attributes, and registers a post-login hook. The tests start it to check the
 * integration end to end.
 */
package com.melnelor.dasc.gateway.integration.example;

import com.melnelor.dasc.gateway.webmvc.api.PostLoginProcessable;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example host app. Its package does not hold the config package: the integration comes in through its registration.
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * Both attributes are optional, so a request that arrives without them still gets 200, with
     * null values in the map.
     */
    @GetMapping({"/whoami", "/mservices/token"})
    public Map<String, Object> whoami(@RequestAttribute(required = false) String userIdentity,
            @RequestAttribute(required = false) CurrentAction currentAction) {
        Map<String, Object> body = new HashMap<>();
        body.put("userIdentity", userIdentity);
        body.put("currentAction", currentAction);
        return body;
    }

    @Bean
    public PostLoginProcessable loginUserHeader() {
        // Copies the userIdentity attribute into a response header, so tests can see the identity
        // that a login produced.
        return (request, response) -> response.setHeader("X-Login-User", (String) request.getAttribute("userIdentity"));
    }

}
