/*
 * Adds nothing to VertexResource; VertexDetailResourceAssembler fills it through inherited
 * setters.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

public class VertexDetailResource extends VertexResource {

}
