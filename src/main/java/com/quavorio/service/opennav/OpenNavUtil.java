/*
 * Converts between a NaviPackageDescription and a tagged activation string, in which each field is
 * written as a tag between angle brackets, its value, and the end marker. getActivationString
 * builds the string from the fields that are non-null, in a fixed order. getPackageDescription
 * parses such a string back by splitting it on the markers and matching each tag to a setter. The
 * ACD field is written by the builder but is not matched by the parser.
 */
package com.quavorio.service.opennav;

import java.util.StringTokenizer;

public class OpenNavUtil {

    private static final String TAG_SKU = "SKU";
    private static final String TAG_PNAM = "PNAM";
    private static final String TAG_TYID = "TYID";
    private static final String TAG_PTYP = "PTYP";
    private static final String TAG_TLIM = "TLIM";
    private static final String TAG_DESC = "DESC";
    private static final String TAG_RCD = "RCD";
    /**
     * Constant string mapped to the tag for 'start' marker
     */
    private static final String TAG_START = "<";

    /**
     * Constant string mapped to the tag for 'end' marker
     */
    private static final String TAG_END = ">";

    /**
     * Constant string mapped to the tag for 'end marker' to mark the end of a
     * sub-string inside the activation string
     */
    private static final String TAG_END_STAR = "<*>";
    
    /**
     * Public, unlike the other tags. It is appended by getActivationString, but
     * getPackageDescription has no branch for it, so a parsed ACD value is dropped.
     */
    public static final String TAG_ACD     = "ACD";

    public static NaviPackageDescription getPackageDescription(String skuList) {
        // A null input returns null rather than an empty description.
        NaviPackageDescription packageDescription = null;
        if (skuList != null) {
            packageDescription = new NaviPackageDescription();
            // Splitting on '<' and then on '>' gives each field's tag and value. For example,
            // "<SKU>A1<*><PNAM><*>" yields SKU with A1, "*" with "", PNAM with "" and "*" with "";
            // the "*" of each end marker matches no tag. Values cannot contain '<' or '>'.
            StringTokenizer packageEisToken = new StringTokenizer(skuList,
                    TAG_START);

            while (packageEisToken.hasMoreElements()) {
                StringTokenizer field = new StringTokenizer(packageEisToken.nextElement().toString(),
                        TAG_END);
                // StringTokenizer skips empty pieces. A piece with no '>' therefore yields only a
                // tag, and its value becomes "". Text before the first '<' is also taken as a tag
                // and is ignored unless it names one.
                String token = field.nextElement().toString();
                // Only the text between the first and second '>' of a piece is kept. Anything
                // after a further '>' in the same piece is discarded.
                String value = field.hasMoreElements() ? field.nextElement().toString() : "";
                System.out.println("TOKEN ::" + token + "::  VALUE ::" + value
                        + "::");
                // The literal text null becomes a Java null, so the setter receives null rather
                // than the four-letter string.
                if (value != null && value.equals("null")) {
                    value = null;
                }

                // Tags are matched exactly and case-sensitively. An unknown tag, such as the "*"
                // left by each end marker, falls through all branches. A tag that appears twice
                // keeps its last value.
                if (token.equals(TAG_SKU)) {
                    packageDescription.setPackageUniqueId(value);
                } else if (token.equals(TAG_PNAM)) {
                    packageDescription.setPackageName(value);
                } else if (token.equals(TAG_TYID)) {
                    packageDescription.setPackageTypeId(value);
                } else if (token.equals(TAG_PTYP)) {
                    packageDescription.setPackageType(value);
                } else if (token.equals(TAG_TLIM)) {
                    packageDescription.setTimeLimit(value);
                } else if (token.equals(TAG_DESC)) {
                    packageDescription.setPackageDescription(value);
                } else if (token.equals(TAG_RCD)) {
                    packageDescription.setRequestCode(value);
                }
            }
        }
        return packageDescription;
    }

    /**
     * Calls getters on the argument directly, so a null description cannot be passed. If every
     * field is null the result is the empty string. For example, an id of A1 and a name of Map,
     * with all other fields null, give "<SKU>A1<*><PNAM>Map<*>".
     */
    public static String getActivationString(
            NaviPackageDescription packageDescription) {

        StringBuffer buffer = new StringBuffer();

        // Each block below writes one field only when its getter returns non-null. The order is
        // fixed: SKU, PNAM, TYID, PTYP, TLIM, DESC, RCD, then ACD.
        if (packageDescription.getPackageUniqueId() != null) {
            buffer.append(TAG_START);
            buffer.append(TAG_SKU);
            buffer.append(TAG_END);
            buffer.append(packageDescription.getPackageUniqueId());
            buffer.append(TAG_END_STAR);
        }

        if (packageDescription.getPackageName() != null) {
            buffer.append(TAG_START);
            buffer.append(TAG_PNAM);
            buffer.append(TAG_END);
            buffer.append(packageDescription.getPackageName());
            buffer.append(TAG_END_STAR);
        }

        if (packageDescription.getPackageTypeId() != null) {
            buffer.append(TAG_START);
            buffer.append(TAG_TYID);
            buffer.append(TAG_END);
            buffer.append(packageDescription.getPackageTypeId());
            buffer.append(TAG_END_STAR);
        }

        if (packageDescription.getPackageType() != null) {
            buffer.append(TAG_START);
            buffer.append(TAG_PTYP);
            buffer.append(TAG_END);
            buffer.append(packageDescription.getPackageType());
            buffer.append(TAG_END_STAR);
        }

        if (packageDescription.getPackageActivationTimeLimit() != null) {
            buffer.append(TAG_START);
            buffer.append(TAG_TLIM);
            buffer.append(TAG_END);
            buffer.append(packageDescription.getPackageActivationTimeLimit());
            buffer.append(TAG_END_STAR);
        }

        if (packageDescription.getPackageDescription() != null) {
            buffer.append(TAG_START);
            buffer.append(TAG_DESC);
            buffer.append(TAG_END);
            buffer.append(packageDescription.getPackageDescription());
            buffer.append(TAG_END_STAR);
        }

        if (packageDescription.getRequestCode() != null) {
            buffer.append(TAG_START);
            buffer.append(TAG_RCD);
            buffer.append(TAG_END);
            buffer.append(packageDescription.getRequestCode());
            buffer.append(TAG_END_STAR);
        }
        
        // The activation code is appended last, after the descriptive fields.
        if (packageDescription.getActivationCode() != null) {
            buffer.append(TAG_START);
            buffer.append(TAG_ACD);
            buffer.append(TAG_END);
            buffer.append(packageDescription.getActivationCode());
            buffer.append(TAG_END_STAR);
        }

        return buffer.toString();
    }
}
