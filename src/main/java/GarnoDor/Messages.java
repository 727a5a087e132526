package GarnoDor;

/**
 * Formats messages whose places are written {0}, {1} and so on.
 */
public final class Messages {
    private Messages() {
    }

    public static String format(String pattern, Object[] args) {
        String result = pattern;
        for (int i = 0; args != null && i < args.length; i++) {
            // Places are replaced in index order: "{0} of {1}" with 3 and 5 gives "3 of 5". Null
            // args leave the pattern unchanged.
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
