/*
 * Sends a PATCH request that updates one record of a named table. execute checks the three
 * required inputs and confirms that the payload parses as JSON. It then hands the request to a
 * JSON client whose parser picks up records under /json/result. writeOutput afterwards reports
 * success as a fixed true.
 */
package GarnoDor;

public class PatchRecordAction extends ServiceOperation implements Operation, OutputProducer {

    @Override
    public void execute(ProductContext alibProdCtx) throws DataException {
        // Runs before any use of context below.
        initialize(alibProdCtx);
        // The input names are found whatever their case, so SysId and sysid are one input.
        String tableName = context.getInput("TableName");
        String payload = context.getInput("Payload");
        String sysId = context.getInput("sysid");
        if (StringUtil.isEmpty(tableName) || StringUtil.isEmpty(payload) || StringUtil.isEmpty(sysId))
            throw ExceptionFactory.create("The following inputs are required: {0}",
                    "TableName, Payload, SysId.");
        String apiversion = "v1";
        String instanceUrl = context.getConnection().getProperty("InstanceUrl");

        // For table incident and sys id 42, the path ends in /api/now/v1/table/incident/42,
        // appended to the InstanceUrl property as given.
        String url = instanceUrl + "/api/now/" + apiversion + "/table/" + tableName + "/" + sysId;

        // checking validation of JSON payload
        try {
            JsonReader jsonParser = new JsonReader();
            jsonParser.setInput(payload);
            // The parse is only a check: its result is discarded and the raw payload string is
            // what gets sent, so a malformed payload fails before any request is made.
            jsonParser.parse();
        } catch (Exception e) {
            throw ExceptionFactory.invalidInput(
                    "Invalid JSON detected in the payload input. Ensure it is properly formatted (e.g., correct braces, quotes, and data types).");
        }

        RecordParser recParser = new JsonRecordParser(context, false);
        recParser.paths.add("/json/result");
        recParser.setHandler(new RecordHandler(this, context));
        recParser.prepare();

        JsonClient jsonClient = new JsonClient(context, recParser);
        jsonClient.setRequest(payload, url);
        jsonClient.execute("patch");
    }

    @Override
    public void writeOutput(OutputParameters outParams) throws DataException {
        context.setOutput("Success",
                "true");
        context.commitOutput();

    }

    @Override
    public String getDescription() {
        return null;
    }

}
