/*
 * Stand-in for the OpenLAPI location library's Criteria (com.openlapi), which no registry
 * serves. The stand-in has one GPS, which meets any criteria, so it holds no members.
 */
package com.openlapi;

public class Criteria {
}
