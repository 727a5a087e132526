/*
 * Unit tests that check several small helpers only by their results: connection string quoting,
 * the session variable store with its change callback, its copies and settable names, an index
 * check, a one-argument character code function and a whole-stream byte copier.
 */
package GarnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SmallPartsTest {

    @Test
    void connectionStringQuotesValuesAsNeeded() {
        // The expected string holds the quoting rules: a key's = is doubled, a value with a space
        // or with both quote kinds goes in double quotes with inner double quotes doubled, one
        // with only double quotes goes in single quotes, an empty value becomes '', a null value
        // leaves nothing after =, and a null key drops the pair.
        ConnectionStringBuilder b = new ConnectionStringBuilder();
        b.append("Server", "db1");
        b.append("a=b", "two words");
        b.append("Q", "say \"hi\"");
        b.append("R", "it's \"x\"");
        b.append(null, "ignored");
        b.append("Empty", "");
        b.append("Null", null);
        assertEquals("Server=db1;a==b=\"two words\";Q='say \"hi\"';R=\"it's \"\"x\"\"\";Empty='';Null=", b.build());
    }

    @Test
    void sessionVariablesReadSetAndNotify() {
        List<String> heard = new ArrayList<>();
        // Names match in any case, and the callback hears each stored change with the name
        // lowercased; a null value is dropped and not heard.
        SessionVariables vars = new SessionVariables((n, v) -> heard.add(n + "=" + v));
        assertEquals("1", vars.getValue("AutoCommit"));
        assertEquals(28800, vars.getInt("wait_timeout", -1));
        assertTrue(vars.getBoolean("autocommit", false));
        // 2^64-1 and OFF cannot be read as int: the default comes back.
        assertEquals(7, vars.getInt("sql_select_limit", 7));
        assertEquals(7, vars.getInt("sql_auto_is_null", 7));
        assertFalse(vars.getBoolean("sql_auto_is_null", true));
        assertTrue(vars.getBoolean("log_output", true));

        vars.setValue("AUTOCOMMIT", "0");
        vars.setValue("Init_Connect", "NULL");
        vars.setValue("my_var", "DEFAULT");
        vars.setValue("ignored", null);
        assertEquals("0", vars.getValue("autocommit"));
        // NULL and DEFAULT both store an empty string here, while default on autocommit below
        // brings back its built-in 1.
        assertEquals("", vars.getValue("init_connect"));
        assertEquals("", vars.getValue("my_var"));
        assertNull(vars.getValue("ignored"));
        assertEquals(List.of("autocommit=0", "init_connect=", "my_var="), heard);

        vars.setValue("autocommit", "default");
        assertEquals("1", vars.getValue("autocommit"));
    }

    @Test
    void sessionVariablesSettableAndCopies() throws Exception {
        SessionVariables vars = new SessionVariables(null);
        assertFalse(vars.isSettable("max_connections"));
        assertFalse(vars.isSettable("max_databases"));
        assertFalse(vars.isSettable("MAX_USERS"));
        assertTrue(vars.isSettable("SQL_MODE"));
        assertFalse(vars.isSettable("no_such_variable"));

        vars.setValue("wait_timeout", "5");
        SessionVariables copy = vars.copy();
        SessionVariables clone = (SessionVariables) vars.clone();
        // The copy is changed only after both copies exist, so the original and the clone still
        // holding 5 shows that neither sees the copy's values.
        copy.setValue("wait_timeout", "9");
        assertEquals("5", vars.getValue("wait_timeout"));
        assertEquals("5", clone.getValue("wait_timeout"));
        assertEquals("28800", new SessionVariables(null).getValue("wait_timeout"));
    }

    @Test
    void expressionListRefusesIndexOutOfRange() throws Exception {
        SqlExpression first = new SqlExpression() { };
        ExpressionList list = new ExpressionList(new SqlExpression[] { first });
        assertSame(first, list.getExpression(0));
        QueryException ex = assertThrows(QueryException.class, () -> list.getExpression(1));
        // Index 1 on a one-element list and index -1 both throw, with code 3 and the index named
        // in the message.
        assertEquals(3, ex.getCode());
        assertEquals("The index '1' is out of range.", ex.getMessage());
        assertThrows(QueryException.class, () -> list.getExpression(-1));
    }

    @Test
    void unicodeGivesFirstCodeUnitOrNull() throws Exception {
        UnicodeFunction f = new UnicodeFunction();
        // The first UTF-16 code unit comes back as an int; null, an empty string, or any argument
        // count but one gives null.
        assertEquals(65, f.evaluate(null, new Object[] { "Abc" }));
        assertEquals(0x20AC, f.evaluate(null, new Object[] { "\u20ac" }));
        assertNull(f.evaluate(null, new Object[] { null }));
        assertNull(f.evaluate(null, new Object[] { "" }));
        assertNull(f.evaluate(null, new Object[0]));
        assertNull(f.evaluate(null, new Object[] { "a", "b" }));
    }

    @Test
    void streamCopierCopiesEverything() {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps each index into a byte, 256 giving 0, so a lost or reordered chunk
            // shows up in the comparison.
            data[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamCopier copier = new StreamCopier();
        copier.addInput(new TaskInputStream(new ByteArrayInputStream(data)));
        copier.addOutput(new TaskOutputStream(out));
        copier.execute();
        assertArrayEquals(data, out.toByteArray());
    }
}
