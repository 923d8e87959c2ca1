package zenlelio.sensors;

/**
 * Compares an object reading against a fixed object value. It is the condition for object
 * channels, as LimitCondition is for number channels. Only the object overload can ever be met.
 */
public class ObjectCondition implements Condition {

    private Object limit;

    public ObjectCondition(Object limit) throws NullPointerException {
        if (limit == null) {
            throw new NullPointerException();
        }
        this.limit = limit;
    }

    public boolean isMet(double obj) {
        // Number readings never meet an object condition.
        return false;
    }

    public boolean isMet(Object obj) {
        return limit.equals(obj);
    }
}
