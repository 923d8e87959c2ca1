package zenlelio.sensors;

/**
 * Immutable range of smallest value, largest value and resolution, validated once in the
 * constructor.
 */
public class MeasurementRange {

    private double smallestValue;
    private double largestValue;
    private double resolution;

    public MeasurementRange(double smallestValue, double largestValue,
                            double resolution) {
        // Equal bounds and zero resolution pass, e.g. (5, 5, 0); NaN arguments also pass because
        // every comparison with NaN is false.
        if (smallestValue > largestValue || resolution < 0.0) {
            throw new IllegalArgumentException();
        }

        this.smallestValue = smallestValue;
        this.largestValue = largestValue;
        this.resolution = resolution;
    }

    public double getLargestValue() {
        return largestValue;
    }

    public double getResolution() {
        return resolution;
    }

    public double getSmallestValue() {
        return smallestValue;
    }

}
