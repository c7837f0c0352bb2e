package SymeRia;

import java.util.ArrayList;

/**
 * The table references of a FROM clause.
 */
public class FromList extends ArrayList<SqlNode> {
}
