/*
 * Protocol message of type CHECK that carries one check condition, with null passed for the base
 * constructor's second argument.
 */
package GarnoDor;

public class CheckMessage extends ProtocolMessage {
  private CheckCondition condition;
  
  public CheckMessage(CheckCondition condition) {
    super(MessageType.CHECK, null);
    this.condition = condition;
  }
  
  public CheckCondition getCondition() {
    return this.condition;
  }
}
