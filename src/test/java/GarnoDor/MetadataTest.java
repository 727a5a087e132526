/*
 * Runs TableMetadataLoader against the server started by InstanceTest and checks the column rows
 * it writes for single tables, views, and a load of every table at once. The config helper builds
 * connection properties for the admin login plus extra name/value settings and lets AuthSetup fill
 * a PropertySet. It wraps both in a LoaderConfig whose ResultWriter collects rows, and load
 * returns those rows as maps from column name to text. Other tests cover paging with one failed
 * page, display-value and link columns, a refused login, and how ChainedServiceException stacks,
 * formats and classifies its entries.
 */
package GarnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class MetadataTest extends InstanceTest {
    /** The load's configuration for a table (null: all), as basic authentication with admin sets it up. */
    static LoaderConfig config(InstanceServer server, String table, RowQuery query, Logger logger, String... settings) throws Exception {
        ConnectionProperties connection = new ConnectionProperties();
        connection.set("url", server.getUrl());
        connection.set("user", "admin");
        connection.set("password", "admin-pass");
        // Settings come as name/value pairs, so the array must hold an even number of strings. A
        // pair is set after the fixed url, user and password, so a later user/password pair
        // replaces the admin login.
        for (int i = 0; i < settings.length; i += 2) {
            connection.set(settings[i], settings[i + 1]);
        }
        // AuthSetup.configure sees the connection only through the request's connection attribute.
        // The table name is set on props after that call.
        RequestContext request = new RequestContext();
        request.setAttribute("connection", connection);
        PropertySet props = new PropertySet();
        AuthSetup.configure(request, props);
        props.setParam("tableName", table);
        // The same props object goes into both the loader context and the config. The writer wraps
        // the given query. A null table is passed through, and everyTableAndViewOnce shows that it
        // loads every table and view.
        return new LoaderConfig(new LoaderContext(connection, props, logger), props, new ResultWriter(query));
    }

    /**
     * Uses the shared server from InstanceTest, an empty RowQuery and no logger, and returns
     * whatever rows the writer gathered.
     */
    static List<Map<String, String>> load(String table, String... settings) throws Exception {
        LoaderConfig config = config(instance, table, new RowQuery(), null, settings);
        new TableMetadataLoader().load(config);
        return config.getWriter().getRows();
    }

    static List<String> column(List<Map<String, String>> rows, String name) {
        return rows.stream().map(r -> r.get(name)).collect(Collectors.toList());
    }

    /**
     * orElseThrow fails the test with NoSuchElementException when no row has that column name.
     */
    static Map<String, String> row(List<Map<String, String>> rows, String columnName) {
        return rows.stream().filter(r -> columnName.equals(r.get("ColumnName"))).findFirst().orElseThrow();
    }

    @Test
    void tableWithParent() throws Exception {
        // DescriptionSource set to ColumnLabels puts labels into Description. The expected names
        // are sorted, with ItemURL last.
        List<Map<String, String>> rows = load("incident", "DescriptionSource", "ColumnLabels");
        assertEquals(List.of("assigned_to", "assigned_to_link", "business_duration", "caller_id", "caller_id_link", "description",
                "number", "priority", "short_description", "sys_id", "sys_tags", "sys_updated_on", "u_amount", "u_score", "u_start", "ItemURL"),
                column(rows, "ColumnName"));
        // The child's priority (and its label) hides the parent's; number is the parent's.
        assertEquals("Incident Priority", row(rows, "priority").get("Description"));
        assertEquals("Number", row(rows, "number").get("Description"));
        // A reference column names its target as [table].[column]. sys_id is the key, and u_score
        // is not a standard column.
        assertEquals("[sys_user].[sys_id]", row(rows, "caller_id").get("References"));
        assertEquals("true", row(rows, "sys_id").get("IsKey"));
        assertEquals("65536", row(rows, "description").get("ColumnSize"));
        assertEquals("15", row(rows, "u_score").get("NumericPrecision"));
        assertEquals("false", row(rows, "u_score").get("IsStandardColumn"));
        assertEquals("true", row(rows, "ItemURL").get("IsReadOnly"));
        // With ColumnComments as the source, the same column gets its comment, which here differs
        // from its label only in case.
        assertEquals("Incident priority", row(load("incident", "DescriptionSource", "ColumnComments"), "priority").get("Description"));
    }

    @Test
    void viewColumnsFromTheirSourceTables() throws Exception {
        // The names are sorted before comparing, because only the set of view columns is fixed.
        // Each name carries the prefix of its source table, inc_ or usr_.
        List<Map<String, String>> rows = load("incident_user");
        assertEquals(List.of("inc_caller_id", "inc_caller_id_link", "inc_number", "inc_sys_id", "usr_name", "usr_sys_id"),
                column(rows, "ColumnName").stream().sorted().collect(Collectors.toList()));
        // Every view column is read-only and not a key. Each row names the view, not a source
        // table, as TableName.
        assertEquals(List.of("true"), column(rows, "IsReadOnly").stream().distinct().collect(Collectors.toList()));
        assertEquals(List.of("false"), column(rows, "IsKey").stream().distinct().collect(Collectors.toList()));
        assertEquals(List.of("incident_user"), column(rows, "TableName").stream().distinct().collect(Collectors.toList()));

        // With FriendlyNames, a label that two source tables share (Sys ID) is followed by the
        // internal name in parentheses. A label used once, such as Caller, stands alone.
        List<String> friendly = column(load("incident_user", "FriendlyNames", "true"), "ColumnName");
        assertTrue(friendly.containsAll(List.of("Sys ID(inc_sys_id)", "Sys ID(usr_sys_id)", "Caller", "Name")), friendly.toString());
        // Labels are found under a view's name in any case.
        assertEquals("Asset Tag", row(load("u_Asset_View", "DescriptionSource", "ColumnLabels"), "ast_u_tag").get("Description"));
    }

    @Test
    void everyTableAndViewOnce() throws Exception {
        // A null table with PageSize 2 loads everything over several pages. Rows are grouped by
        // TableName, keeping each table's internal names in row order.
        List<Map<String, String>> rows = load(null, "FriendlyNames", "true", "PageSize", "2");
        Map<String, List<String>> byTable = rows.stream().collect(Collectors.groupingBy(r -> r.get("TableName"),
                Collectors.mapping(r -> r.get("other:internalname"), Collectors.toList())));
        // Every column of a table whose name is not in lower case is kept.
        assertEquals(List.of("sys_id", "sys_tags", "u_cost", "u_link_owner", "u_link_owner_link", "u_tag", ""), byTable.get("u_Asset"));
        // With friendly names a view takes the columns whose shown name or projection (the internal
        // name, where none is given) its field list names, and each view writes only its own.
        assertEquals(List.of("inc_caller_id", "inc_caller_id_link", "usr_name", "inc_number", "inc_sys_id", "usr_sys_id"),
                byTable.get("incident_user"));
        // The view gets only these two columns, in this order.
        assertEquals(List.of("ast_u_tag", "ast_u_cost"), byTable.get("u_Asset_View"));
        // The incident columns from the all-tables load must match, in order, those from loading
        // incident alone.
        assertEquals(byTable.get("incident"), column(load("incident"), "other:internalname"));
    }

    @Test
    void friendlyNamesOfChildAndLinkColumns() throws Exception {
        // The nearest table of the chain names the column, with or without ColumnLabels.
        List<String> names = column(load("incident", "FriendlyNames", "true"), "ColumnName");
        // A column defined by both incident and its parent shows only the child's label.
        assertTrue(names.contains("Incident Priority") && !names.contains("Priority"), names.toString());
        // Only the trailing _link is taken off to find the label of a link column.
        assertTrue(column(load("u_Asset", "FriendlyNames", "true"), "ColumnName").contains("Owner Link"));
    }

    @Test
    void transientPageFailureLosesOnlyThatPage() throws Exception {
        // The server is set to fail sys_dictionary once on the second request. With two columns
        // per page, the load drops that page and keeps reading.
        instance.failOnce("sys_dictionary", 2);
        List<String> names = column(load("incident", "PageSize", "2"), "ColumnName");
        // The 2nd page (task's short_description and description) is lost; the pages after it are read.
        assertFalse(names.contains("description"));
        assertTrue(names.containsAll(List.of("number", "caller_id", "u_amount")), names.toString());
    }

    @Test
    void displayValueAndLinkColumns() throws Exception {
        // DisplayValue all adds a _display_value column beside the value columns (none for
        // sys_id), and ExcludeReferenceLink drops the _link columns.
        List<String> names = column(load("incident", "DisplayValue", "all", "ExcludeReferenceLink", "true"), "ColumnName");
        assertTrue(names.containsAll(List.of("caller_id", "caller_id_display_value", "number_display_value", "sys_tags_display_value")));
        assertFalse(names.contains("caller_id_link"));
        assertFalse(names.contains("sys_id_display_value"));
        // With display values in place of values every column is text.
        assertEquals("string", row(load("incident", "DisplayValue", "true"), "priority").get("DataTypeName"));
    }

    @Test
    void failureEndsTheLoad() throws Exception {
        // The reader login is refused with HTTP 403. The test expects this to end the load with a
        // non-recoverable error that is not transient.
        LoaderConfig config = config(instance, "incident", new RowQuery(), new Logger(1), "user", "reader", "password", "reader-pass");
        ChainedServiceException ex = assertThrows(ChainedServiceException.class, () -> new TableMetadataLoader().load(config));
        assertFalse(ex.isRecoverable());
        assertEquals(403, ex.getCode());
        assertFalse(ErrorUtils.isTransient(ex));
        // Statuses 503 and 429 and a request time-out are expected to count as transient, and 404
        // is not.
        assertTrue(ErrorUtils.isTransient(ChainedServiceException.wrap(new HttpErrorException(503, "busy", ""), new ErrorEntry.Builder(ErrorType.HTTP, 503, "busy"))));
        assertTrue(ErrorUtils.isTransient(ChainedServiceException.wrap(new HttpErrorException(429, "slow down", ""), new ErrorEntry.Builder(ErrorType.HTTP, 429, "x"))));
        assertTrue(ErrorUtils.isTransient(ChainedServiceException.wrap(new RequestTimeoutException("timed out", null), new ErrorEntry.Builder(ErrorType.CONNECTION, 0, "x"))));
        assertFalse(ErrorUtils.isTransient(ChainedServiceException.wrap(new HttpErrorException(404, "gone", ""), new ErrorEntry.Builder(ErrorType.HTTP, 404, "x"))));
    }

    @Test
    void chainedErrorsKeepTheirStack() throws Exception {
        // The wrapped 401 entry is the bottom of the stack and the appended SERVICE entry is the
        // top. The message and the url lookup (u2) come from the top, while the code and the error
        // info stay those of the wrapped 401.
        ChainedServiceException ex = ChainedServiceException.wrap(new AuthorizationException("HTTP 401"),
                new ErrorEntry.Builder(ErrorType.HTTP, 401, "Unauthorized").nativeCode(401).value("url", "u1"));
        ChainedServiceException.append(ex, new ErrorEntry.Builder(ErrorType.SERVICE, 7, "Load failed").value("url", "u2").build());
        assertEquals("Load failed", ex.getMessage());
        assertEquals(401, ex.getCode());
        assertEquals("u2", ex.findValue("url"));
        assertInstanceOf(ErrorInfo.AuthorizationFailure.class, ex.getErrorInfo());
        assertEquals("[SERVICE] 7: Load failed", ex.toString());
        // formatStack lists entries top first, each followed by at and its source, with CRLF
        // between entries.
        assertTrue(ex.formatStack(false).matches("(?s)\\[SERVICE\\] 7: Load failed at .*\r\n\\[HTTP\\] 401: Unauthorized at .*"));
        StringBuilder out = new StringBuilder();
        ex.writeTo(new ErrorWriter(out));
        // writeTo writes the message first, then the top entry as type, code and message.
        assertTrue(out.toString().startsWith("Load failed\nSERVICE 7 Load failed "));
        Report report = new Report(1);
        ex.report(report, new ReportContext("loader"));
        // Reporting into a fresh Report adds exactly one line. Reporting with a null context is
        // only expected not to throw.
        assertEquals(1, report.lines.size());
        // An entry's source names the method that built it, here this test.
        assertTrue(new ErrorEntry.Builder(ErrorType.HTTP, 1, "x").build().getSource().contains("chainedErrorsKeepTheirStack"));
        ex.report(new Report(0), null);
        // Wrapping an HttpErrorException exposes its status and body through an HttpError info.
        ErrorInfo.HttpError info = (ErrorInfo.HttpError) ChainedServiceException.wrap(new HttpErrorException(500, "HTTP 500", "oops"), new ErrorEntry.Builder(ErrorType.HTTP, 500, "x")).getErrorInfo();
        assertEquals(500, info.status);
        assertEquals("oops", info.body);
    }
}
