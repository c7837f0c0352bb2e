/*
 * Implements the zero-argument LAST_MONTH SQL function, returning today's date built from year,
 * month and day only, moved back one month and typed as a timestamp.
 */
package SymeRia;

import java.sql.Types;

public class LastMonthFunction extends ScalarFunction
{
    public LastMonthFunction()
    {
        super("LAST_MONTH", Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] parameters)
            throws Exception
    {
        checkArguments(parameters);
        DateTimeValue date = DateTimeValue.now();
        DateTimeValue lastMonth = new DateTimeValue(date.getYear(), date.getMonth(), date.getDay());
        lastMonth.addMonths(-1);
        return lastMonth;
    }
}
