// Stand-in for the maker's bdf utility class of this name, which is not to be had: only the members this project calls.
package com.melnelor.bdf.util.base;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

}
