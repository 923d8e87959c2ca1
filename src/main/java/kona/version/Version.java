package kona.version;

import com.quavorio.logger.SystemLogger;

import java.util.StringTokenizer;

/**
 * Holds a version number (major, minor and release).
 */
public class Version implements Comparable{

    /**
     * The major version associated with this object.
     *
     * Values that are not present in a version string default to -1.
     */
    private int major;
    
    /**
     * The minor version associated with this object.
     */
    private int minor;
    
    /**
     * The release associated with this object.
     */
    private int release;
    
    /**
     * The variant of this platform release
     */
    private String platformSubVariant = "";

    /**
     * Whether it is a developer build.
     */
    private boolean developerBuild;
       
    /**
     * Constructor allowing the version number to be set explicitly.
     * @param major The value that should be retrieved with getMajor().
     * @param minor The value that should be retrieved with getMinor().
     * @param release The value that should be retrieved with getRelease().
     */
    public Version(int major, int minor, int release){
        // A version built this way is never a developer build. Passing -1 marks a part as absent
        // for compareTo.
        this.major = major;
        this.minor = minor;
        this.release = release;
        this.developerBuild = false;
    }
    
    /**
     * Constructor accepting a string in the format Major.Minor.Release.
     * @param version the version string.
     */
    public Version(String version){

        // Every part is -1 until it is parsed. A null string leaves all three at -1, with no
        // sub-variant and no developer build.
        major = -1;
        minor = -1;
        release = -1;
        
        if(version != null){
            StringTokenizer st = new StringTokenizer(version, ".");

            for( int i = 0; i < 3 && st.hasMoreTokens(); ++i ) {
                String text = st.nextToken();
                try {
                    int value = -1;
                    // Digits are gathered from anywhere in the token. "07RC" gives release 7 with
                    // sub-variant "RC", and "1a2" gives 12 with "a".
                    if( 2 == i ) {
                        // The release part may carry a non-numeric sub-variant suffix.
                        value = Integer.parseInt(separateDigitsAndStrings(text));
                    }
                    else {
                        // Major and minor must be plain integers. In "trunk_5.1.2" the first token
                        // fails, so major stays -1, minor is 1 and release is 2.
                        value = Integer.parseInt(text);
                    }
                    
                    switch( i ) {
                        case 0: 
                            major = value; 
                            break;
                            
                        case 1: 
                            minor = value; 
                            break;
                        
                        default: 
                            release = value;
                    }
                    
                } catch (NumberFormatException nfe) {
                    // A part that fails to parse stays -1. The index still advances, so later
                    // tokens keep their positions.
                    SystemLogger.LOGGER.error("Unrecognized number " + nfe.getMessage());
                }
            }
            // Developer builds are named with a "trunk_" prefix.
            if (version.startsWith("trunk_")) {
                developerBuild = true;
            } else {
                developerBuild = false;
            }
        }
    }

    /**
     * Separates digits and other characters of the given input.
     * The non-digit characters are stored as the sub variant.
     *
     * @return the digits of the input as String; empty if there are none.
     * @param  input The string object to read digits and strings from.
     */
    private String separateDigitsAndStrings(String input) {

        StringBuilder digits = new StringBuilder();
        StringBuilder strings = new StringBuilder();

        for (int i = 0; i < (input.length()); i++) {
            char c = input.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
            else {
                strings.append(c);
            }
        }
        // The sub-variant is set before parsing. A release of "abc" keeps sub-variant "abc" while
        // release stays -1, because parseInt("") fails.
        platformSubVariant = strings.toString();
        return digits.toString();
    }

    /**
     * Returns the build sub variant.
     *
     * @return variant if present else empty string.
     */
    public String getSubVariant() {

       return platformSubVariant;

    }

    /**
     * Returns the value set by this object's major revision.
     * @return The revision; may return -1 if there is no such value.
     */
    public int getMajor(){
        return major;
    }
    
    /**
     * Returns the value set by this object's minor revision.
     * @return The revision; may return -1 if there is no such value.
     */
    public int getMinor(){
        return minor;
    }
    
    /**
     * Returns the value set by this object's release number.
     * @return The revision; may return -1 if there is no such value.
     */
    public int getRelease(){
        return release;
    }
        
    /**
     * Checks if this value is a developer build.
     * @return true if the version string started with "trunk_".
     */
    public boolean isDeveloperBuild(){
        return developerBuild;
    }
    
    /**
     * Returns an integer indicating the relationship among two Version objects.
     * @return -1 if this object is less than the other object.
     * <p>0 if this object is equal to the other object.
     * <p>1 if this object is greater than to the other object
     * <p>Components that are -1 in either object are not compared.
     */
    public int compareTo(Object object){
        // A non-Version argument throws ClassCastException. The sub-variant and developer flag are
        // not compared, so "1.2.3a" and "1.2.3b" are equal.
        Version version = (Version)object;
        
        // Check whether this version is lower.
        if( getMajor() != -1 &&
            version.getMajor () != -1) {

            // A lower part is checked only when all higher parts are equal. Comparison stops at
            // the first part that is -1 on either side: 3.x vs 3.5.2 returns 0.
            if( getMajor() < version.getMajor()){
                return -1;
            }
            else if( getMajor() == version.getMajor()){

                if( getMinor() != -1 &&
                    version.getMinor() != -1) {

                    if( getMinor() < version.getMinor()){
                        return -1;
                    }
                    else if( getMinor() == version.getMinor()){
                                    
                        if( getRelease() != -1 &&
                            version.getRelease() != -1) {

                            // Compare release version.
                            if( getRelease() < version.getRelease()){
                                return -1;
                            }
                        }
                    }
                }
            }
        }

        // Check whether this version is higher.
        if( getMajor() != -1 &&
            version.getMajor () != -1) {

            // This second pass repeats the same walk, looking only for a greater part.
            if( getMajor() > version.getMajor()){
                return 1;
            }
            else if( getMajor() == version.getMajor()){

                if( getMinor() != -1 &&
                    version.getMinor() != -1) {

                    if( getMinor() > version.getMinor()){
                        return 1;
                    }
                    else if( getMinor() == version.getMinor()){

                        if( getRelease() != -1 &&
                            version.getRelease() != -1) {

                            if( getRelease() > version.getRelease()){
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        
        // Reached when all compared parts are equal, or when comparison stopped at an absent part.
        return 0;
    }
}
