package kona.trace.appender;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractAppender;

/**
 * Log information to a file.
 */
public class MulticoreAppender extends AbstractAppender {
  /**
   * The log file is this channel name inside the multicore path, so by default output goes to
   * "/hbsystem/multicore/navi/J".
   */
  public static final String DEFAULT_CHANNEL = "J";
  public static final String DEFAULT_MULTICORE_PATH = "/hbsystem/multicore/navi";
  public static final String CHANNEL_PROPERTY = "channel";
  public static final String MULTICORE_PATH_PROPERTY = "multicorePath";

  /**
   * The log file writer.
   */
  private PrintWriter logFile = null;

  /**
   * The appender properties (channel and multicore path).
   */
  private Properties props = null;

  /**
   * The constructor. 
   * Creates a new instance with the default channel and multicore path.
   */
  public MulticoreAppender() {
    super();
    // These are the only keys this appender accepts; setProperty rejects any other name.
    props = new Properties();
    props.setProperty( CHANNEL_PROPERTY, DEFAULT_CHANNEL );
    props.setProperty( MULTICORE_PATH_PROPERTY, DEFAULT_MULTICORE_PATH );
  }

  /**
   * Get the log size.
   * 
   * @return Always -1; the size is not tracked.
   */
  public long getLogSize() {
    return -1;
  }

  /**
   * Log output to the specified location.
   */
  public synchronized void doLog(final String clientID, final String name, final long time,
      final Level level, final Object message, final Throwable t) {
    // Log to the log file.
    AccessController.doPrivileged( new PrivilegedAction() {
      public Object run() {        
        // logOpen and formatter are inherited. Messages logged while the appender is closed or has
        // no formatter are dropped without notice.
        if(logOpen && formatter != null) {
          // Format the output.
          logFile.println( formatter.format(clientID, name, time, level, message, t) );
          // Each line is flushed at once so it reaches the channel without waiting for the buffer
          // to fill or for close.
          logFile.flush();    
        }
        
        return null;
      }
    });
  }

  /**
   * Clear the log. Does nothing for this appender.
   */
  public void clear() {
  }

  /**
   * Close the appender.
   * @throws java.io.IOException
   */
  public synchronized void close() throws IOException {
    // Closing an appender that is already closed does nothing.
    if(logOpen) {
      logOpen = false;
      logFile.close();
      logFile = null;
    }
  }

  /**
   * Open the appender.
   * @throws java.io.IOException
   */
  public synchronized void open() throws IOException {

    try{
      AccessController.doPrivileged(new PrivilegedExceptionAction(){
            public Object run() throws java.io.IOException{

            try{

              File filename = new File(props.getProperty(MULTICORE_PATH_PROPERTY), props.getProperty(CHANNEL_PROPERTY));

              // Reopening while open closes the previous writer first, so only one writer is held
              // at a time.
              if(logOpen) {
                if(null != logFile ) {
                  logFile.close();
                  logOpen = false;
                }
              }
              
              // FileWriter without the append flag truncates an existing file on every open.
              logFile = new PrintWriter(new FileWriter(filename.getCanonicalFile()));
              logOpen = true;
              return null;
            }
            catch (Exception e){
                // Every failure is turned into an IOException, the only checked type run may
                // throw.
                throw new java.io.IOException(e.toString());
            }
        }
    });
    }catch(PrivilegedActionException e){
        // run throws only IOException, so the wrapped exception is always one.
        throw (java.io.IOException)e.getException();
    }catch(Exception e){
        java.io.IOException ioExpception = new java.io.IOException();
        ioExpception.initCause(e);
        throw ioExpception;
    }
  }

  /**
   * Returns the property names for the appender.
   */
  public synchronized String[] getPropertyNames() {
    ArrayList names = new ArrayList();

    for(Enumeration e = props.propertyNames(); e.hasMoreElements();) {
      Object key = e.nextElement();
      names.add( key );
    }
    
    String[] items = new String[names.size()];
    names.toArray( items );
    return items;
  }
  
  /**
   * Set a property for this appender.
   * @param name The property key.
   * @param value The value assigned to this property.
   * @throws IllegalArgumentException if this {@code name} does not exist.
   */
  public synchronized void setProperty(String name, String value) {
    super.setProperty( name, value );
    if(props.containsKey( name )) {
      props.setProperty( name, value );
      
      // Re-open the channel.
      if(logOpen) {
        try {
          close();
          open();
        } catch (IOException e) {
          System.err.println( "Failed to re-open channel: " + e );
        }
      }
    } else {
      throw new IllegalArgumentException( "Property does not exist: " + name );
    }
  }
}
