package kona.performancesrt;

/**
 * Checked exception declared by the PerformanceSRTManager registration and data query methods. The
 * constructors mirror those of Exception.
 */
public class PerformanceException extends Exception
{
     /**
      * A fixed serial version keeps serialized instances compatible while the class shape is
      * unchanged.
      */
     private static final long serialVersionUID = 1L;
     
     /**
      * Default Constructor
      */
     public PerformanceException()
     {
          super();
     }

     /**
      * PerformanceException Constructor with string parameter
      * 
      * @param msg
      *             : Exception msg
      */
     public PerformanceException(String msg)
     {
          super(msg);
     }

     /**
      * PerformanceException Constructor with Throwable parameter
      * 
      * @param throwable
      */
     public PerformanceException(Throwable throwable)
     {
          super(throwable);
     }

     /**
      * PerformanceException Constructor with both string parameter and Throwable parameter
      * 
      * @param msg
      *             : Exception msg
      * @param throwable
      */
     public PerformanceException(String msg, Throwable throwable)
     {
          super(msg, throwable);
     }
}
