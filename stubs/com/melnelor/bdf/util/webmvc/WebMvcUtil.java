// Stand-in for the maker's bdf utility class of this name, which is not to be had: only the members this project calls.
package com.melnelor.bdf.util.webmvc;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class WebMvcUtil {

    public static void writeTextToResponse(HttpServletResponse response, int status, String text) throws IOException {
        response.setStatus(status);
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(text);
    }

}
