package com.melnelor.dasc.gateway.webmvc.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;

/**
 * after login success, do something else.
 * using filter, ordering
 */
public interface PostLoginProcessable extends Ordered {

    /**
     * Value returned by getOrder() when a processor does not override it; lower values run earlier
     * in PostLoginFilter.
     */
    public static final int DEFAULT_ORDER = 0;

    /**
     * Order of this processor among all post-login processors.
     *
     * @return the order value
     */
    public default int getOrder() {
        return DEFAULT_ORDER;
    }

    /**
     * Do some thing after login success.
     *
     * @param request the current request
     * @param response the current response
     */
    public void process(HttpServletRequest request, HttpServletResponse response);

}
