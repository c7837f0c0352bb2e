package SymeRia;

/// <summary>
/// SQL ASCII(string) function
/// </summary>
public class AsciiFunction extends FunctionBase implements StringFunction
{
    /// <summary>
    /// Function implementation
    /// </summary>
    /// <param name="parameters">Input strings; the first one is used</param>
    /// <returns>The code of the first character, or "0"</returns>
    @Override
    public String evaluate(String[] parameters) throws DataException
    {        
        // Returns "0" for no arguments, a null argument or an empty string.
        if(parameters.length > 0 && parameters[0] != null && !parameters[0].isEmpty())
        {
            char first = parameters[0].charAt(0);
            // The result is the UTF-16 code unit of the first character, not a byte value. For
            // example, "A" gives "65".
            return ((int)first) + "";
        }
        else
        {
            return "0";
        }        
    }
}
