/*
 * Implements POWER with exactly two arguments, returning null if either is null and otherwise
 * Math.pow of both values converted to double.
 */
package SymeRia;

public class PowerFunction extends ScalarFunction
{
    public PowerFunction()
    {
        super("POWER", -99, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] parameters)
            throws Exception
    {
        checkArguments(parameters);
        if (isNull(parameters[0]) || isNull(parameters[1]))
            return null;
        double base = converter.toDouble(parameters[0], 0.0D);
        double exponent = converter.toDouble(parameters[1], 0.0D);
        return Math.pow(base, exponent);
    }
}
