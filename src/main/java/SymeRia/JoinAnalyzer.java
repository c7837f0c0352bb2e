/*
 * Reports implicit joins when a query names more than one FROM item.
 */
package SymeRia;

public class JoinAnalyzer {
    public static boolean hasImplicitJoins(QuerySpecification query) {
        return query.getFromItems().size() > 1;
    }
}
