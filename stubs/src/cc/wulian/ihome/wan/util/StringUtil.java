/* Stand-in for the smart-home gateway SDK: string helper. */
package cc.wulian.ihome.wan.util;

public class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
