package GarnoDor;

public class UnicodeFunction extends SqlFunction {
  public UnicodeFunction() {
    super("UNICODE", 4, 1, 1);
  }

  @Override
  public Object evaluate(EvaluationContext context, Object[] arguments) throws Exception {
    // A false result from checkArguments makes the function return SQL null.
    if (!checkArguments(arguments, true))
      return null;
    String source = ValueConverter.toStringValue(arguments[0], (String)null);
    // Returns the UTF-16 code unit of the first character; an empty string gives SQL null.
    return source.isEmpty() ? null : Integer.valueOf(source.charAt(0));
  }
}
