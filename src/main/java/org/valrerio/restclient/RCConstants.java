/*
 * Shared title and version strings for the REST client.
 */
package org.valrerio.restclient;

public interface RCConstants {
    public static final String TITLE = "ValreRio.org RESTClient ";
    public static final String SHORT_TITLE = "RESTClient ";
    public static final String VERSION = "3.4";
}
