/*
 * Condition that compares an incoming double against a fixed limit using one of the five OP_
 * operators. The constructor validates the operator once, so isMet(double) can dispatch through
 * checkValue without checking it again, while isMet(Object) always answers false. The measured
 * value is the right-hand operand: with "gt" and limit 10, a value of 11 meets the condition and
 * 10 does not.
 */
package zenlelio.sensors;

public class LimitCondition implements Condition {

    private double limit;
    private String operator;

    public LimitCondition(double limit, String operator)
            throws NullPointerException, IllegalArgumentException {

        if (operator == null) {
            throw new NullPointerException();
        }

        // String.equals is case-sensitive, so "GT" or "Ge" is rejected along with any other string
        // outside the five operators.
        if (!(operator.equals(OP_EQUALS)
                || operator.equals(OP_GREATER_THAN)
                || operator.equals(OP_GREATER_THAN_OR_EQUALS)
                || operator.equals(OP_LESS_THAN)
                || operator.equals(OP_LESS_THAN_OR_EQUALS))
                ) {
            throw new IllegalArgumentException();
        }

        this.limit = limit;
        this.operator = operator;
    }

    public double getLimit() {
        return limit;
    }

    public String getOperator() {
        return operator;
    }

    public boolean isMet(double obj) {
        return checkValue(operator, limit, obj);
    }

    public boolean isMet(Object obj) {
        return false;
    }

    /**
     * left is the limit and right the measured value; an operator outside the five falls through
     * to false.
     */
    private boolean checkValue(String operator, double left, double right) {

        if (operator.equals(OP_EQUALS)) {
            // Bit-pattern equality makes NaN equal to NaN and keeps 0.0 and -0.0 apart, unlike ==.
            return Double.doubleToLongBits(left) == Double.doubleToLongBits(right);
        } else if (operator.equals(OP_GREATER_THAN)) {
            return (right > left);
        } else if (operator.equals(OP_GREATER_THAN_OR_EQUALS)) {
            // ge and le are built from the equality and strict checks, so a limit of -0.0 with
            // "ge" is not met by 0.0 through the equality branch, only through the strict one.
            return checkValue(OP_EQUALS, left, right) || checkValue(OP_GREATER_THAN, left, right);
        } else if (operator.equals(OP_LESS_THAN)) {
            return (right < left);
        } else if (operator.equals(OP_LESS_THAN_OR_EQUALS)) {
            return checkValue(OP_EQUALS, left, right) || checkValue(OP_LESS_THAN, left, right);
        }

        return false;
    }
}
