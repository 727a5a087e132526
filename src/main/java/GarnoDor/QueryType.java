package GarnoDor;

/**
 * How a query reaches the data source: as criteria the driver translates, or passed through as
 * it is.
 */
public enum QueryType {
    CRITERIA,
    /**
     * Visitors see the type in QueryVisitor.queryType before any criteria are walked.
     */
    PASSTHROUGH
}
