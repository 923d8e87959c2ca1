package javax.microedition.location;

/**
 * The coordinates of a location fix, wrapping the openlapi QualifiedCoordinates.
 */
public class QualifiedCoordinates extends Coordinates {

	QualifiedCoordinates(com.openlapi.QualifiedCoordinates wrapped) {
		super(wrapped);
	}

}
