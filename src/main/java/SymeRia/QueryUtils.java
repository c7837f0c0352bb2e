package SymeRia;

public class QueryUtils {
    /** True when the column names no operator list, or when the list holds the operator's SQL text. */
    public static boolean supportsOperator(String supportedOperators, ComparisonOperator operator) {
        // The operator's SQL text is what is compared, so list entries must be written as SQL,
        // e.g. "=,<=".
        return StringUtil.isNullOrEmpty(supportedOperators)
                || StringUtil.arrayContains(StringUtil.split(supportedOperators, ","), OperatorFormatter.toText(operator), true);
    }
}
