/*
 * Authenticates each servlet request by asking the token processors held by
 * AccessTokenProcessorManager, in turn, for a token and then a user identity. A request with no
 * valid token is answered with 401 and a text message, and the chain stops. Otherwise the identity
 * and a CurrentAction are stored as request attributes for later filters and handlers. The token
 * endpoint path skips authentication but still gets both attributes, with a null identity.
 */
package com.melnelor.dasc.gateway.integration.webmvc.filter;

import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.bdf.util.webmvc.WebMvcUtil;
import com.melnelor.dasc.gateway.integration.accesstoken.AccessTokenProcessable;
import com.melnelor.dasc.gateway.integration.accesstoken.AccessTokenProcessorManager;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 通过访问令牌认证，获取当前登录用户：
 *
 * <li>extract token, using processors</li>
 * <li>validate token, using processors</li>
 * <li>extract login user identity from the token, using processors</li>
 * <li>save login user to attribute of the current request, named userIdentity</li>
 * <p>
 * Related: {@link AccessTokenProcessorManager}
 **/
@Order(0)
public class AccessTokenAuthenticationFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(AccessTokenAuthenticationFilter.class);
    /**
     * requests to this path are not authenticated
     */
    private static final String BYPASS_PATH = "/mservices/token";

    /**
     * Set once in init; doFilter assumes init has already run.
     */
    private AccessTokenProcessorManager accessTokenProcessorManager;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // getWebApplicationContext returns null when no root Spring context is registered, which
        // would make this lookup throw.
        accessTokenProcessorManager = WebApplicationContextUtils
                .getWebApplicationContext(filterConfig.getServletContext())
                .getBean(AccessTokenProcessorManager.class);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        Collection<AccessTokenProcessable> tokenProcessors = accessTokenProcessorManager.getProcessors();
        String appIdentity = accessTokenProcessorManager.getAppIdentity();
        String userIdentity = null;
        String message = null;
        Exception exception = null;
        // DO authentication except at the token endpoint
        if (!req.getRequestURI().equals(req.getContextPath() + BYPASS_PATH)) {
            // client app identity
            String issuer = req.getHeader("X-DSGI-CID");
            // audience is always checked against this app's identity
            String audience = appIdentity;
            log.trace("extracting access token from request ...");
            // The first processor that finds a token and yields an identity wins; a processor that
            // throws is remembered and the next one is tried, and a later success clears that
            // failure.
            for (AccessTokenProcessable processor : tokenProcessors) {
                // found token if not null
                log.trace("trying by token processor : type=[{}], token name=[{}]", processor.getType(), processor.getTokenName());
                String tokenString = processor.getTokenString(req);
                // may not present
                if (tokenString == null) {
                    continue;
                }
                log.trace("processor [{}] found a token", processor.getType());
                try {
                    // maybe failure if token was expired
                    userIdentity = processor.getUserIdentity(issuer, audience, tokenString);
                    message = null;
                    exception = null;
                    break;
                } catch (Exception e) {
                    message = e.getMessage();
                    exception = e;
                }
            }
            // A processor can also return a blank identity without throwing; the loop then ends
            // and this check rejects the request.
            if (StringUtil.isBlank(userIdentity)) {
                // Example: if no processor finds a token, message stays null and becomes "request
                // carries no access token"; if one threw "expired", it becomes "access token
                // validation failed: expired".
                message = StringUtil.isEmpty(message) ? "请求未携带访问令牌" : "访问令牌验证失败：" + message;
                log.trace("authentication failed : {}", message);
                if (exception != null) {
                    log.error(message, exception);
                }
                WebMvcUtil.writeTextToResponse((HttpServletResponse) response, HttpServletResponse.SC_UNAUTHORIZED, message);
                return;
            }
            log.trace("authentication success, user identity : {}", userIdentity);
        }
        // On the bypass path userIdentity is still null here.
        req.setAttribute("userIdentity", userIdentity);

        // Built for every request, including the bypass path, where the login name is null.
        CurrentAction currentAction = new CurrentAction();
        currentAction.setCurrentUserLoginName(userIdentity);
        currentAction.setAppIdentity(appIdentity);
        currentAction.setServerName(req.getServerName());
        req.setAttribute("currentAction", currentAction);

        chain.doFilter(request, response);
    }

}
