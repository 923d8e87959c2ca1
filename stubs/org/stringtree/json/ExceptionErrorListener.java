/*
 * Stand-in for the stringtree JSON library's error listener, which no registry serves.
 * The project only passes it to JSONValidatingWriter.
 */
package org.stringtree.json;

public class ExceptionErrorListener {
}
