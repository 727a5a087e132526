/*
 * Runs the driver from the command line. It reads the URL and name=value properties, configures
 * authentication into one property set and loads the column metadata of incident. It then reads
 * incident rows through those columns, patches one record and prints each result.
 */
package GarnoDor;

import java.util.Map;

/**
 * Example: sets up authentication, lists the columns of incident, reads incident rows and patches
 * one incident. Arguments: the instance URL, then connection properties as name=value (such as
 * user=admin password=admin-pass, or authscheme=OAuthClient OAuthClientId=... OAuthClientSecret=...).
 */
public class Example {
    public static void main(String[] args) throws Exception {
        ConnectionProperties connection = new ConnectionProperties();
        connection.set("url", args[0]);
        for (int i = 1; i < args.length; i++) {
            String[] property = args[i].split("=", 2);
            // An argument without '=' sets its property to an empty string, and the split limit of
            // 2 keeps any '=' inside the value.
            connection.set(property[0], property.length > 1 ? property[1] : "");
        }
        RequestContext request = new RequestContext();
        request.setAttribute("connection", connection);
        PropertySet props = new PropertySet();
        AuthSetup.configure(request, props);
        // The loaders below and the patch all use this same property set, so they share its
        // credentials.
        LoaderContext context = new LoaderContext(connection, props, new Logger(1));

        // The metadata loader takes its table from the tableName parameter.
        props.setParam("tableName", "incident");
        ResultWriter columns = new ResultWriter(new RowQuery());
        new TableMetadataLoader().load(new LoaderConfig(context, props, columns));
        ColumnSet incident = new ColumnSet();
        for (Map<String, String> column : columns.getRows()) {
            System.out.println("column " + column.get("ColumnName") + " " + column.get("DataTypeName"));
            // The columns collected here decide which fields the row load reads.
            incident.add(new ColumnDefinition(column));
        }

        SelectStatement select = new SelectStatement();
        select.getSources().add(new TableSource("incident", null));
        ResultWriter rows = new ResultWriter(RowQuery.select(select));
        new StatsTableProcessor().load(new LoaderConfig(context, props, rows)
                .forRows(new QueryTable("incident"), incident, new RowOptions("")));
        for (Map<String, String> row : rows.getRows()) {
            System.out.println("row " + row.get("number") + " " + row.get("short_description") + " " + row.get("ItemURL"));
        }

        // The patch is built on the same props, so it sends with the same credentials as the
        // reads.
        ProductContext patch = new ProductContext(props);
        patch.setInput("TableName", "incident");
        patch.setInput("sysid", "inc1");
        patch.setInput("Payload", "{\"short_description\":\"Printer fixed\"}");
        new PatchRecordAction().execute(patch);
        System.out.println("patch " + patch.getOutputs());
    }
}
