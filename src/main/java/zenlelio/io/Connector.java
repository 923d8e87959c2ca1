/*
 * Static facade that forwards each open request unchanged to ConnectorImpl, so callers get a
 * connection or stream from a name string without referring to the implementation class. Each
 * method is a one-line delegation, and the mode and timeouts arguments are passed through as
 * given.
 */
package zenlelio.io;

import com.quavorio.io.ConnectorImpl;

public class Connector {
    /**
     * Access-mode flags; READ_WRITE (3) equals READ | WRITE (1 | 2), so the values combine as
     * bits.
     */
    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int READ_WRITE = 3;

    /**
     * The private constructor stops instances being made; only the static methods are used.
     */
    private Connector() {
    }

    public static javax.microedition.io.Connection open(String name) throws java.io.IOException {
        return ConnectorImpl.open(name);
    }

    public static javax.microedition.io.Connection open(String name, int mode) throws java.io.IOException {
        return ConnectorImpl.open(name, mode);
    }

    public static javax.microedition.io.Connection open(String name, int mode, boolean timeouts) throws java.io.IOException {
        return ConnectorImpl.open(name, mode, timeouts);
    }

    public static java.io.DataInputStream openDataInputStream(String name) throws java.io.IOException {
        return ConnectorImpl.openDataInputStream(name);
    }

    public static java.io.DataOutputStream openDataOutputStream(String name) throws java.io.IOException {
        return ConnectorImpl.openDataOutputStream(name);
    }

    public static java.io.InputStream openInputStream(String name) throws java.io.IOException {
        return ConnectorImpl.openInputStream(name);
    }

    public static java.io.OutputStream openOutputStream(String name) throws java.io.IOException {
        return ConnectorImpl.openOutputStream(name);
    }
}
