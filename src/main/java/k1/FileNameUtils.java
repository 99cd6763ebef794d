/*
 * The builder is not cleared, so anything it already held comes first in the result.
 */
package k1;

public class FileNameUtils {
    /**
     * Appends the two parts to the builder and returns the whole.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
