/*
 * Checks that KeywordParser.parseKeyword turns an element name with the rsb: prefix into the
 * matching statement class. It also checks that unknown keywords and other prefixes are refused
 * with a ParseException, and that children are reported to a parent statement that collects them.
 * Each case builds a ParseContext from an element name and an optional parent context. The last
 * test walks KeywordRegistry, so the registry and the parser must agree on every keyword.
 */
package GarnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class KeywordParserTest {

    /**
     * With a null parent context, only the keyword decides the statement type.
     */
    private static Statement parse(String element) throws ParseException {
        return KeywordParser.parseKeyword(new ParseContext(element, null));
    }

    @Test
    void keywordsGiveTheirStatements() throws Exception {
        assertInstanceOf(KeywordCommandA.class, parse("rsb:set"));
        assertInstanceOf(KeywordCommandX.class, parse("rsb:while"));
        assertInstanceOf(KeywordCommandAI.class, parse("rsb:comment"));
        assertInstanceOf(OptionStatement.class, parse("rsb:option"));
        assertInstanceOf(OpStatement.class, parse("rsb:call"));
        assertInstanceOf(GenericStatement.class, parse("rsb:log"));

        // A call with both name and OpName attributes is expected to give an OptionStatement
        // rather than the OpStatement a bare call gives, and to be recorded as the context's
        // current statement.
        ParseContext call = new ParseContext("rsb:call", null);
        call.addAttribute("name", "x");
        call.addAttribute("OpName", "y");
        OptionStatement option = assertInstanceOf(OptionStatement.class, KeywordParser.parseKeyword(call));
        assertTrue(option.isOption());
        assertSame(option, call.currentStatement);
        // A second call on the same context builds nothing.
        assertNull(KeywordParser.parseKeyword(call));
    }

    @Test
    void unknownKeywordsAndElementsAreRefused() {
        // Keyword lookup is case sensitive: Set fails although set is known. The error carries the
        // rsb:parse code and quotes the keyword.
        ParseException ex = assertThrows(ParseException.class, () -> parse("rsb:Set"));
        assertEquals("rsb:parse", ex.getCode());
        assertTrue(ex.getMessage().contains("'Set'"));
        // With a prefix other than rsb:, the whole element name is quoted, the failing context is
        // attached to the exception, and no statement is left on it.
        ParseContext bad = new ParseContext("xsl:set", null);
        ex = assertThrows(ParseException.class, () -> KeywordParser.parseKeyword(bad));
        assertTrue(ex.getMessage().contains("'xsl:set'"));
        assertSame(bad, ex.getContext());
        assertNull(bad.currentStatement);
    }

    @Test
    void listeningParentHearsOfItsChildren() throws Exception {
        ParseContext select = new ParseContext("rsb:select", null);
        // The case and default contexts name select as their parent, and the select statement
        // collects them in parse order.
        KeywordCommandE parent = (KeywordCommandE) KeywordParser.parseKeyword(select);
        Statement first = KeywordParser.parseKeyword(new ParseContext("rsb:case", select));
        Statement second = KeywordParser.parseKeyword(new ParseContext("rsb:default", select));
        assertEquals(List.of(first, second), parent.getChildren());

        // A parent that does not listen is passed over.
        ParseContext each = new ParseContext("rsb:each", null);
        KeywordParser.parseKeyword(each);
        assertInstanceOf(KeywordCommandA.class, KeywordParser.parseKeyword(new ParseContext("rsb:set", each)));
    }

    @Test
    void registryAgreesWithTheParser() throws Exception {
        // Each entry maps a keyword without its prefix to a class. The key is the assertion
        // message, so a mismatch names the keyword.
        for (var entry : KeywordRegistry.getKeywords().entrySet()) {
            assertEquals(entry.getValue(), parse("rsb:" + entry.getKey()).getClass(), entry.getKey());
        }
    }
}
