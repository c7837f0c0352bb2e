/*
 * Implements REPLICATE, returning the first argument's string form repeated the number of times
 * given by the second.
 */
package SymeRia;

import java.sql.Types;

public class ReplicateFunction extends ScalarFunction {

    /**
     * Default Constructor for ReplicateFunction.
     */
    public ReplicateFunction() {
        super("REPLICATE", Types.VARCHAR, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args)
            throws Exception {
        int times;
        String s;
        StringBuffer sbuf;

        checkArguments(args);

        // A null input string yields an empty string, not null.
        if (isNull(args[0])) {
            return "";
        }

        times = converter.asInt(args[1], 0);
        /* a count below one gives null */
        if (times < 1) {
            return null;
        }

        sbuf = new StringBuffer();
        s = converter.asString(args[0], null);

        // Example: ("ab", 3) appends three times, giving "ababab".
        while (times > 0) {
            sbuf.append(s);
            times--;
        }

        return sbuf.toString();
    }
}
