/*
 * An ArrayList of SQL nodes with no added behavior.
 */
package SymeRia;

import java.util.ArrayList;

public class FromList extends ArrayList<SqlNode> {
}
