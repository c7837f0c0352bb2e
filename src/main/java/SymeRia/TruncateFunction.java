/*
 * Truncates a number toward zero to a given number of decimal places, using zero places when the
 * second argument is absent.
 */
package SymeRia;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

/**
 * Function Object for TRUNC.
 *
 */
public class TruncateFunction extends ScalarFunction {

    /**
     * Default Constructor for TruncateFunction.
     */
    public TruncateFunction() {
        super("TRUNC", Types.DECIMAL, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        BigDecimal arg;
        int precision = 0;

        checkArguments(args);

        if (isNull(args[0])) {
            return null;
        }

        if (args.length > 1) {
            precision = converter.asInt(args[1], 0);
        }

        // Strings go through the BigDecimal constructor, so non-numeric text throws
        // NumberFormatException; Double and Float go via their decimal string forms, so 0.1 stays
        // 0.1 rather than its binary expansion; any other type raises the function error.
        if (args[0] instanceof BigDecimal) {
            arg = (BigDecimal) args[0];
        } else if (args[0] instanceof String) {
            arg = new BigDecimal((String) args[0]);
        } else if (args[0] instanceof Double) {
            arg = BigDecimal.valueOf((Double) args[0]);
        } else if (args[0] instanceof Float) {
            arg = new BigDecimal(Float.toString((Float) args[0]));
        } else if (args[0] instanceof Long) {
            arg = new BigDecimal((Long) args[0]);
        } else if (args[0] instanceof Integer) {
            arg = new BigDecimal((Integer) args[0]);
        } else if (args[0] instanceof Short) {
            arg = new BigDecimal((Short) args[0]);
        } else {
            throw ErrorFactory.create("Function", ErrorFactory.localize("The parameter is not a numeric."), new Object[0]);
        }

        // DOWN drops digits toward zero: 3.789 at 2 gives 3.78, -3.789 gives -3.78, and 1234.5 at
        // -2 gives 1.2E+3.
        return arg.setScale(precision, RoundingMode.DOWN);
    }
}
