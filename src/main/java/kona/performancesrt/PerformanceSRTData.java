package kona.performancesrt;

public interface  PerformanceSRTData
{

    
    /**
     * Returned by getDataType. They tell whether the value is read with getIntValue or with
     * getDoubleValue.
     */
    public static final int DATA_TYPE_INT = 0;
    public static final int DATA_TYPE_DOUBLE = 1;
    
    /**
     * This method is used to get data type
     * 
     * @return
     */
    public int getDataType();
    
    /**
     * This method is used to get performance Attribute
     * 
     * @return
     */
    public int getAttribute();
    
    /**
     * This method is used to get Value for particular Performance attribute
     * 
     * @return
     */
    public int getIntValue();
    
    /**
     * This method is used to get Value for particular Performance attribute with double type
     * 
     * @return
     */
    public double getDoubleValue();
    
}
