/*
 * Adds nothing to EdgeResource; EdgeDetailResourceAssembler fills it through inherited setters.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

public class EdgeDetailResource extends EdgeResource {

}
