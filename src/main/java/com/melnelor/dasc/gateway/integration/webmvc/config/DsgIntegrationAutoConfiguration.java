/*
 * Registers the gateway integration's two servlet filters, two token processors and the processor
 * manager as Spring beans, but only when the property dasc.dsg.integration.enabled is "true". The
 * filters do not receive their collaborators here; each pulls them from the web application
 * context in its own init.
 */
package com.melnelor.dasc.gateway.integration.webmvc.config;

import com.melnelor.dasc.gateway.integration.accesstoken.AccessTokenProcessorManager;
import com.melnelor.dasc.gateway.integration.webmvc.accesstoken.JoseJwtAccessTokenProcessor;
import com.melnelor.dasc.gateway.integration.webmvc.accesstoken.JsonWebJwtAccessTokenProcessor;
import com.melnelor.dasc.gateway.integration.webmvc.filter.AccessTokenAuthenticationFilter;
import com.melnelor.dasc.gateway.integration.webmvc.filter.PostLoginFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(prefix = "dasc.dsg.integration", name = "enabled", havingValue = "true")
public class DsgIntegrationAutoConfiguration {

    /**
     * Its init collects every PostLoginProcessable bean from the context, so processors defined
     * elsewhere take part without being wired here.
     */
    @Bean
    public PostLoginFilter registrationPostLoginFilter() {
        return new PostLoginFilter();
    }

    @Bean
    public AccessTokenAuthenticationFilter registrationAccessTokenAuthenticationFilter() {
        return new AccessTokenAuthenticationFilter();
    }

    @Bean
    public JoseJwtAccessTokenProcessor registrationJoseJwtAccessTokenProcessor() {
        return new JoseJwtAccessTokenProcessor();
    }
    @Bean
    public JsonWebJwtAccessTokenProcessor registrationJsonWebJwtAccessTokenProcessor() {
        return new JsonWebJwtAccessTokenProcessor();
    }

    /**
     * AccessTokenAuthenticationFilter.init fetches this bean by type, so removing it makes that
     * filter's init fail.
     */
    @Bean
    public AccessTokenProcessorManager registrationAccessTokenProcessorManager() {
        return new AccessTokenProcessorManager();
    }

}
