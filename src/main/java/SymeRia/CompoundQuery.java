/*
 * Pairs two query nodes under UNION, with all marking UNION ALL; the Parameter base receives null,
 * and either side may itself be a compound.
 */
package SymeRia;

/**
 * left UNION [ALL] right.
 */
public class CompoundQuery extends Parameter {
    private final Parameter left;
    private final Parameter right;
    final boolean all;

    public CompoundQuery(Parameter left, Parameter right, boolean all) {
        super(null);
        this.left = left;
        this.right = right;
        this.all = all;
    }

    public Parameter getLeft() {
        return left;
    }

    public Parameter getRight() {
        return right;
    }
}
