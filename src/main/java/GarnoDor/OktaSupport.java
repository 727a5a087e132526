package GarnoDor;

/**
 * What the Okta sign-in needs.
 */
public final class OktaSupport {
    private OktaSupport() {
    }

    /** An Okta sign-in keeps the Okta session unless UseOktaSession is false. */
    public static boolean usesOktaSession(ConnectionProperties connection) {
        // The scheme matches in any case, and UseOktaSession counts as true when it is not set.
        return TextUtil.equalsIgnoreCase(connection.get("authscheme"), "OKTA") && connection.getBoolean("UseOktaSession", true);
    }
}
