/*
 * Runs every PostLoginProcessable bean, in getOrder sequence, on each request before passing it
 * down the filter chain. The processors are found and sorted once in init; doFilter only walks the
 * sorted list. A processor that throws is logged and skipped, so it neither blocks the others nor
 * stops the request.
 */
package com.melnelor.dasc.gateway.integration.webmvc.filter;

import com.melnelor.bdf.util.base.ExceptionUtil;
import com.melnelor.dasc.gateway.webmvc.api.PostLoginProcessable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.springframework.context.ApplicationContext;
import org.springframework.core.OrderComparator;
import org.springframework.core.annotation.Order;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Carries a higher order value than AccessTokenAuthenticationFilter's 0, so where filters are
 * ordered by it, this runs after authentication.
 */
@Order(value = 100)
public class PostLoginFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(PostLoginFilter.class);

    /**
     * Filled and sorted once in init; doFilter must not run before init.
     */
    private List<PostLoginProcessable> postLoginProcessables;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        ApplicationContext applicationContext = WebApplicationContextUtils.getWebApplicationContext(filterConfig.getServletContext());
        // The bean map's values are copied into an ArrayList so they can be sorted in place.
        postLoginProcessables = new ArrayList<>(applicationContext.getBeansOfType(PostLoginProcessable.class).values());
        // Ascending by getOrder, so orders 5, 0 and -1 run as -1, 0, 5; processors that keep the
        // default 0 tie and keep the order the bean map gave them.
        Collections.sort(postLoginProcessables, new OrderComparator());
        for (int i = 0; i < postLoginProcessables.size(); i++) {
            PostLoginProcessable processor = postLoginProcessables.get(i);
            log.info("found PostLoginProcessor {} [{}:{}]", i + 1, processor.getOrder(), processor.getClass().getName());
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        for (int i = 0; i < postLoginProcessables.size(); i++) {
            PostLoginProcessable processor = postLoginProcessables.get(i);
            try {
                log.trace("PostLoginProcessor no {} [{}:{}] process start ", i + 1, processor.getOrder(), processor.getClass().getName());
                processor.process((HttpServletRequest) request, (HttpServletResponse) response);
                log.trace("PostLoginProcessor no {} [{}:{}] process finished ", i + 1, processor.getOrder(), processor.getClass().getName());
            } catch (Exception e) {
                log.error("PostLoginProcessor no {} [{}:{}] process failed : [{}]", i + 1, processor.getOrder(), processor.getClass().getName(), ExceptionUtil.getStackTrace(e));
            }
        }
        // Reached after every processor has run, even if one of them already wrote to the
        // response.
        chain.doFilter(request, response);
    }

}
