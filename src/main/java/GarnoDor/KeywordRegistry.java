/*
 * Builds, once when the class loads, one static map from each keyword name to the Statement class
 * for it. The static block passes each class's KEYWORDS matcher to add, which puts every name the
 * matcher holds, and getKeywords hands that map out for lookups by name.
 */
package GarnoDor;

import java.util.HashMap;
import java.util.Map;

/**
 * Every keyword of the script language with the statement class that handles it. The keywords
 * with no class of their own are handled by GenericStatement.
 */
public final class KeywordRegistry {
    /**
     * Keyed by the exact strings of the matchers, so a lookup must use the same case and spelling;
     * a HashMap keeps no order among its entries.
     */
    private static final Map<String, Class<? extends Statement>> KEYWORDS = new HashMap<>();

    static {
        // Order matters only for a name two matchers share: put replaces, so the later add wins;
        // if OpStatement also listed check, check would map to OpStatement rather than
        // KeywordCommandB.
        add(KeywordCommandA.KEYWORDS, KeywordCommandA.class);
        add(KeywordCommandB.KEYWORDS, KeywordCommandB.class);
        add(KeywordCommandC.KEYWORDS, KeywordCommandC.class);
        add(KeywordCommandD.KEYWORDS, KeywordCommandD.class);
        add(KeywordCommandE.KEYWORDS, KeywordCommandE.class);
        add(KeywordCommandF.KEYWORDS, KeywordCommandF.class);
        add(KeywordCommandG.KEYWORDS, KeywordCommandG.class);
        add(KeywordCommandH.KEYWORDS, KeywordCommandH.class);
        add(KeywordCommandI.KEYWORDS, KeywordCommandI.class);
        add(KeywordCommandJ.KEYWORDS, KeywordCommandJ.class);
        add(KeywordCommandK.KEYWORDS, KeywordCommandK.class);
        add(KeywordCommandL.KEYWORDS, KeywordCommandL.class);
        add(KeywordCommandM.KEYWORDS, KeywordCommandM.class);
        add(KeywordCommandN.KEYWORDS, KeywordCommandN.class);
        add(KeywordCommandO.KEYWORDS, KeywordCommandO.class);
        add(KeywordCommandP.KEYWORDS, KeywordCommandP.class);
        add(KeywordCommandQ.KEYWORDS, KeywordCommandQ.class);
        add(KeywordCommandR.KEYWORDS, KeywordCommandR.class);
        add(KeywordCommandS.KEYWORDS, KeywordCommandS.class);
        add(KeywordCommandT.KEYWORDS, KeywordCommandT.class);
        add(KeywordCommandU.KEYWORDS, KeywordCommandU.class);
        add(KeywordCommandV.KEYWORDS, KeywordCommandV.class);
        add(KeywordCommandW.KEYWORDS, KeywordCommandW.class);
        add(KeywordCommandX.KEYWORDS, KeywordCommandX.class);
        add(KeywordCommandY.KEYWORDS, KeywordCommandY.class);
        add(KeywordCommandZ.KEYWORDS, KeywordCommandZ.class);
        add(KeywordCommandAA.KEYWORDS, KeywordCommandAA.class);
        add(KeywordCommandAB.KEYWORDS, KeywordCommandAB.class);
        add(KeywordCommandAD.KEYWORDS, KeywordCommandAD.class);
        add(KeywordCommandAE.KEYWORDS, KeywordCommandAE.class);
        add(KeywordCommandAF.KEYWORDS, KeywordCommandAF.class);
        add(KeywordCommandAG.KEYWORDS, KeywordCommandAG.class);
        add(KeywordCommandAH.KEYWORDS, KeywordCommandAH.class);
        add(KeywordCommandAI.KEYWORDS, KeywordCommandAI.class);
        add(KeywordCommandAJ.KEYWORDS, KeywordCommandAJ.class);
        add(OptionStatement.KEYWORDS, OptionStatement.class);
        add(OpStatement.KEYWORDS, OpStatement.class);
        // These three names have no matcher field of their own, so one is built here and all three
        // map to GenericStatement.
        add(new KeywordMatcher("log", "output", "lock"), GenericStatement.class);
    }

    /**
     * Private so the class is used only through its static members.
     */
    private KeywordRegistry() {
    }

    /**
     * A matcher with no names adds nothing; a name already in the map gets its class overwritten.
     */
    private static void add(KeywordMatcher matcher, Class<? extends Statement> type) {
        for (String name : matcher.getNames()) {
            KEYWORDS.put(name, type);
        }
    }

    /**
     * Returns the registry's own map, not a copy.
     */
    public static Map<String, Class<? extends Statement>> getKeywords() {
        return KEYWORDS;
    }
}
