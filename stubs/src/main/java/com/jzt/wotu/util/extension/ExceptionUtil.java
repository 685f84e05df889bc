// Stand-in for the wotu framework's ExceptionUtil (the framework can't be had): the members this module calls.
package com.jzt.wotu.util.extension;

public class ExceptionUtil {

    /** The messages of the cause chain, each with where it was thrown. */
    public static String getAllExceptionMessageWithLineID(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (sb.length() > 0) {
                sb.append(" <- ");
            }
            sb.append(t.getClass().getName()).append(": ").append(t.getMessage());
            if (t.getStackTrace().length > 0) {
                sb.append(" at ").append(t.getStackTrace()[0]);
            }
        }
        return sb.toString();
    }
}
