/*
 * Starts the example host with the integration switched off and checks that a request carrying no
 * token still reaches the handler.
 */
package com.melnelor.dasc.gateway.integration.webmvc;

import static org.assertj.core.api.Assertions.assertThat;

import com.melnelor.dasc.gateway.integration.example.ExampleApplication;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "dasc.dsg.integration.enabled=false")
class DsgIntegrationDisabledTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void withoutEnabledNothingIsRegisteredAndRequestsPass() {
        ResponseEntity<String> response = rest.getForEntity("/whoami", String.class);
        assertThat(response.getStatusCodeValue()).isEqualTo(200);
        // A null currentAction in the body shows that no action object was put on the request
        // while the integration is off.
        assertThat(response.getBody()).contains("\"currentAction\":null");
    }

}
