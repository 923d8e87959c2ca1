/*
 * Stand-in for the host's xlet interface, which no registry serves.
 * The project only uses it as a type.
 */
package javax.microedition.xlet;

public interface Xlet {
}
