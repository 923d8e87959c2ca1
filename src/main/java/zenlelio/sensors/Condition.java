/*
 * Contract for a test on a sensor value, with overloads for double and Object values; the OP_
 * strings name the comparison operators.
 */
package zenlelio.sensors;

public interface Condition {

    String OP_EQUALS = "eq";
    String OP_GREATER_THAN_OR_EQUALS = "ge";
    String OP_GREATER_THAN = "gt";
    String OP_LESS_THAN_OR_EQUALS = "le";
    String OP_LESS_THAN = "lt";

    boolean isMet(double obj);

    boolean isMet(Object obj);

}
