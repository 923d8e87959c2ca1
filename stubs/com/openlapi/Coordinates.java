/*
 * Stand-in for the OpenLAPI location library's Coordinates (com.openlapi), which no registry
 * serves. It holds only the members the project calls; distance is the real WGS84 distance.
 */
package com.openlapi;

public class Coordinates {

	/** WGS84 semi-major axis in metres and flattening. */
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257223563;
	private static final double B = A * (1 - F);

	private final double latitude;
	private final double longitude;
	private final float altitude;

	/**
	 * This stub stores any latitude and longitude, unlike the OpenLAPI class, whose constructor
	 * throws IllegalArgumentException when latitude is outside -90 to 90 or longitude outside -180
	 * to 180.
	 */
	public Coordinates(double latitude, double longitude, float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAltitude() {
		return altitude;
	}

	/**
	 * The geodesic distance in metres to the given point on the WGS84 ellipsoid (Vincenty's
	 * inverse formula).
	 */
	public float distance(Coordinates to) {
		double l = Math.toRadians(to.longitude - longitude);
		double u1 = Math.atan((1 - F) * Math.tan(Math.toRadians(latitude)));
		double u2 = Math.atan((1 - F) * Math.tan(Math.toRadians(to.latitude)));
		double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1);
		double sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
		double lambda = l, lambdaBefore;
		double sinSigma, cosSigma, sigma, cosSqAlpha, cos2SigmaM;
		int iterations = 0;
		do {
			double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
			double p = cosU2 * sinLambda;
			double q = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
			sinSigma = Math.sqrt(p * p + q * q);
			if (sinSigma == 0) {
				return 0;
			}
			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
			double c = F / 16 * cosSqAlpha * (4 + F * (4 - 3 * cosSqAlpha));
			lambdaBefore = lambda;
			lambda = l + (1 - c) * F * sinAlpha * (sigma + c * sinSigma
					* (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
		} while (Math.abs(lambda - lambdaBefore) > 1e-12 && ++iterations < 200);
		double uSq = cosSqAlpha * (A * A - B * B) / (B * B);
		double a = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double b = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma = b * sinSigma * (cos2SigmaM + b / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
				- b / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
		return (float) (B * a * (sigma - deltaSigma));
	}
}
