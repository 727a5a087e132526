/*
 * Fixed array of SQL expressions with bounds-checked access: getExpression returns the entry at
 * indexes 0 to size minus 1 and otherwise throws QueryException code 3, naming the index.
 */
package GarnoDor;

class ExpressionList extends ExpressionCollection {
  private SqlExpression[] items;

  public ExpressionList(SqlExpression[] items) {
    this.items = items;
  }

  public int size() {
    return this.items.length;
  }

  public SqlExpression getExpression(int index) throws QueryException {
    if (index > -1 && index < size())
      return this.items[index];
    throw new QueryException(3, Messages.format("The index '{0}' is out of range.", new Object[] { Integer.valueOf(index) }));
  }
}
