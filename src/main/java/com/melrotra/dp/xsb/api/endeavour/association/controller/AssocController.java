/*
 * Spring MVC controller that exposes an association graph of Blueprints vertices and edges over
 * REST, plus a node API and backup, restore and transform actions. Node requests go to
 * assocProvider and nodeAssembler, while vertex and edge requests go to assocStore, whose graph
 * elements the resource assemblers turn into HATEOAS resources. POST to the root reads the raw
 * body once, then picks a branch from the action parameter. Vertex and edge creation write an
 * audit entry unless the type is excluded, and listUsingResources holds a native-admin session
 * only for the length of its edge walk.
 */
package com.melrotra.dp.xsb.api.endeavour.association.controller;

import static org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo;

import com.catalogic.ecx.serviceprovider.common.audit.logger.http.HttpAuditLogger;
import com.catalogic.ecx.serviceprovider.common.audit.logger.http.Operation;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melrotra.dp.xsb.api.commons.exception.XSBUnsupportedAction;
import com.melrotra.dp.xsb.api.commons.web.EcHttpOutputMessage;
import com.melrotra.dp.xsb.api.commons.web.EcJsonMessageConverter;
import com.melrotra.dp.xsb.api.endeavour.association.domain.AssocProviderImpl;
import com.melrotra.dp.xsb.api.endeavour.association.domain.AssocStore;
import com.melrotra.dp.xsb.api.endeavour.association.resource.ActionResult;
import com.melrotra.dp.xsb.api.endeavour.association.resource.EdgeDetailResource;
import com.melrotra.dp.xsb.api.endeavour.association.resource.EdgeDetailResourceAssembler;
import com.melrotra.dp.xsb.api.endeavour.association.resource.EdgesResource;
import com.melrotra.dp.xsb.api.endeavour.association.resource.EdgesResourceAssembler;
import com.melrotra.dp.xsb.api.endeavour.association.resource.EntitiesResource;
import com.melrotra.dp.xsb.api.endeavour.association.resource.EntityResource;
import com.melrotra.dp.xsb.api.endeavour.association.resource.NodeAssembler;
import com.melrotra.dp.xsb.api.endeavour.association.resource.NodeResource;
import com.melrotra.dp.xsb.api.endeavour.association.resource.NodeResources;
import com.melrotra.dp.xsb.api.endeavour.association.resource.VertexDetailResource;
import com.melrotra.dp.xsb.api.endeavour.association.resource.VertexDetailResourceAssembler;
import com.melrotra.dp.xsb.api.endeavour.association.resource.VertexsResource;
import com.melrotra.dp.xsb.api.endeavour.association.resource.VertexsResourceAssembler;
import com.melrotra.dp.xsb.api.endeavour.association.type.AssocEdge;
import com.melrotra.dp.xsb.api.endeavour.association.type.AssocVertex;
import com.melrotra.dp.xsb.association.Association;
import com.melrotra.dp.xsb.commons.SessionIdentifier;
import com.melrotra.dp.xsb.commons.XSBException;
import com.melrotra.dp.xsb.restclient.RestClient;
import com.melrotra.dp.xsb.service.authentication.AuthService;
import com.melrotra.dp.xsb.service.commons.ResourceLib;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Vertex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class AssocController {

  private static final Logger logger = LoggerFactory.getLogger(AssocController.class);

  @Autowired
  private AuthService authService;

  @Autowired
  private AssocStore assocStore;

  @Autowired
  private VertexsResourceAssembler vertexsResourceAssembler;

  @Autowired
  private VertexDetailResourceAssembler vertexDetailResourceAssembler;

  @Autowired
  private EdgeDetailResourceAssembler edgeDetailResourceAssembler;

  @Autowired
  private EdgesResourceAssembler edgesResourceAssembler;

  @Autowired
  EcJsonMessageConverter ecJsonMessageConverter;

  @Autowired
  private AssocProviderImpl assocProvider;

  @Autowired
  private NodeAssembler nodeAssembler;

  @Autowired
  private ResourceLib resourceLib;

  @Autowired
  private HttpAuditLogger auditLogger;
  
  /**
   * Action values are matched case-insensitively in addNode, so "BACKUP" and "Backup" both select
   * the backup branch.
   */
  private static final String TRANSFORM_ACTION = "transform";
  private static final String BACKUP_ACTION = "backup";
  private static final String RESTORE_ACTION = "restore";
  /**
   * Key read from the parsed restore body only to log the file path; a body without it logs
   * "null".
   */
  private static final String PATH = "path";
  private static final String REMOTE_HOST = "remotehost";
  /**
   * Prefix of the audit message argument, e.g. a vertex named "db1" is logged as "ASSOCIATION
   * db1".
   */
  private static final String PACKAGE_NAME = "ASSOCIATION";

  // Resource types whose creation is not written to the audit log
  private final List<String> resourcesExcludedFromLogs = Arrays.asList("role", "user", "resourcepool");

  /**
   * Every query parameter goes to the assembler as one map, so filtering and paging are decided
   * there; the link builder is rooted at this controller so links in the result point back to it.
   */
  @RequestMapping(value = "/", method = RequestMethod.GET)
  public HttpEntity<NodeResources> listNodes(@RequestParam(required = false) Map<String, Object> requestParams) {
    logger.info("GET: list of  associations");
    WebMvcLinkBuilder linkBuilder = linkTo(getClass());
    NodeResources objectsResource = nodeAssembler.toNodeResources(requestParams, linkBuilder);
    return new ResponseEntity<NodeResources>(objectsResource, HttpStatus.OK);
  }

  /**
   * The body is read into a string before any branch because each branch consumes it differently:
   * backup and restore parse it as a JSON map, transform and plain add pass the raw text on. A
   * missing action makes every equalsIgnoreCase check false, so the request falls through to
   * adding a node.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/")
  public ResponseEntity<String> addNode(HttpServletRequest request,
      @RequestParam(required = false, value = "action") String action) {
    String stringRequest = processHttpServletRequest(request);
    
    if (BACKUP_ACTION.equalsIgnoreCase(action)) {
      logger.info("POST: Request association   with action : " + action);
      // A body that is not a JSON object raises XSBException here, before the store is called.
      Map<?, ?> input = getRequestAsMap(stringRequest);
      ActionResult result = assocStore.backup(input);
      result.setAction(BACKUP_ACTION);
      // Backup answers 201 while restore and transform answer 200; the result carries its action
      // name so the client can tell the two apart.
      return new ResponseEntity<String>(getJsonString(result), HttpStatus.CREATED);
    } else if (RESTORE_ACTION.equalsIgnoreCase(action)) {
      logger.info("POST: Request association   with action : " + action);
      Map<?, ?> input = getRequestAsMap(stringRequest);
      logger.info("POST: restore  operation : file path " + input.get(PATH));
      ActionResult result = assocStore.restore(input);
      result.setAction(RESTORE_ACTION);
      return new ResponseEntity<String>(getJsonString(result), HttpStatus.OK);
    } else if (TRANSFORM_ACTION.equalsIgnoreCase(action)) {
      // Transform returns the provider's own string as the body, unchanged, with no ActionResult
      // wrapping.
      return new ResponseEntity<String>(assocProvider.getAssocProvider().processAssociation(stringRequest), HttpStatus.OK);
    }

    // Reached with no action or an unknown one, e.g. action="foo"; the response is 201 with an
    // empty body.
    assocProvider.addObject(Association.ASSOCIATIONOBJECT.NODE, stringRequest);

    return new ResponseEntity<String>(HttpStatus.CREATED);
  }

  /**
   * The empty map is only a placeholder: on success it is replaced by Jackson's result, and on
   * failure the catch rethrows, so it is never returned.
   */
  private Map<?, ?> getRequestAsMap(String jsonReq) {
    Map<?, ?> result = new HashMap<Object, Object>();
    try {
      result = new ObjectMapper().readValue(jsonReq, Map.class);
    } catch (Exception e) {
      logger.info("Parsing of request failed: ", e);
      throw new XSBException("Parsing of request failed", e);
    }
    return result;
  }

  /**
   * A serialization failure yields "", so the caller still sends its status code, just with an
   * empty body.
   */
  public String getJsonString(ActionResult result) {
    try {
      return new ObjectMapper().writeValueAsString(result);
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Writes the entity body through the shared JSON converter into an in-memory message that
   * carries the entity's headers, then returns the body's text. A failure while writing is only
   * printed and does not stop the second step, so the result is whatever the message holds; a
   * failure reading it back leaves "".
   */
  public String getHttpEntityAsJSON(HttpEntity<?> entity) {
    EcHttpOutputMessage outputMessage = new EcHttpOutputMessage();
    outputMessage.setHttpHeaders(entity.getHeaders());
    try {
      ecJsonMessageConverter.writeTo(entity.getBody(), outputMessage);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    String response = "";
    try {
      response = outputMessage.getBody().toString();
    } catch (IOException e1) {
      e1.printStackTrace();
      System.out.println(" Failed to write to get data from  :" + e1.toString());
    }
    return response;
  }

  /**
   * Answers 204 with no body once the provider returns; the id is passed through unchecked.
   */
  @RequestMapping(method = RequestMethod.DELETE, value = "/{objectId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteNode(@PathVariable String objectId) {
    logger.info("DEL: Object: Association with id = " + objectId);

    assocProvider.deleteObject(Association.ASSOCIATIONOBJECT.NODE, objectId);
  }

  /**
   * The assembler resolves the id and builds the resource's links from the controller-rooted
   * builder.
   */
  @RequestMapping(value = "/{objectId}", method = RequestMethod.GET)
  public HttpEntity<NodeResource> getNode(@PathVariable String objectId) {
    logger.info("GET: single association object :" + objectId);
    WebMvcLinkBuilder linkBuilder = linkTo(getClass());
    NodeResource objectsResource = nodeAssembler.toNodeResource(objectId, linkBuilder);
    return new ResponseEntity<NodeResource>(objectsResource, HttpStatus.OK);
  }

  /**
   * The audit entry is written after the resource is built, so an assembler exception leaves no
   * retrieval record.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/vertex")
  public HttpEntity<VertexsResource> getVertexs() {
    VertexsResource resource = vertexsResourceAssembler.toResource();
    auditLogger.logByKeyWithParameters(Operation.RETRIEVE, "com.melrotra.dp.xsb.api.commons.audit.messages.get.resource_requested",
        new Object[]{"[/api/endeavour/association]"});

    return new ResponseEntity<VertexsResource>(resource, HttpStatus.OK);
  }

  /**
   * The Location header is the controller's base link with the new vertex id appended, e.g. id 42
   * gives ".../42", not the /vertex/{type}/{resourceId} form used for lookups.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/vertex")
  public HttpEntity<VertexDetailResource> createVertex(@RequestBody AssocVertex assocVertex) {
    Vertex vertexAdded = assocStore.createVertex(assocVertex);
    VertexDetailResource resource = vertexDetailResourceAssembler.toResource(vertexAdded);
    HttpHeaders headers = new HttpHeaders();
    headers.setLocation(linkTo(AssocController.class).slash(vertexAdded.getId()).toUri());
    // The exclusion check is case-sensitive, so a type of "Role" is still audited while "role" is
    // not.
    if (!resourcesExcludedFromLogs.contains(assocVertex.getType())) {
      auditLogger.logByKeyWithParameters(Operation.CREATE, "com.melrotra.dp.xsb.api.commons.audit.messages.post.resource_created",
          new Object[]{PACKAGE_NAME + " " + assocVertex.getName()});
    }

    return new ResponseEntity<VertexDetailResource>(resource, headers, HttpStatus.CREATED);
  }

  /**
   * The assembler takes the id first and the type second, the reverse of the path order.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/vertex/{type}/{resourceId}")
  public HttpEntity<VertexDetailResource> getVertex(@PathVariable String type, @PathVariable String resourceId) {
    VertexDetailResource resource = vertexDetailResourceAssembler.toResource(resourceId, type);
    return new ResponseEntity<VertexDetailResource>(resource, HttpStatus.OK);
  }

  @RequestMapping(method = RequestMethod.DELETE, value = "/vertex/{type}/{resourceId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ResponseBody
  public void deleteVertex(@PathVariable String type, @PathVariable String resourceId) {
    // The store takes (resourceId, type), again reversed against the path.
    assocStore.deleteVertex(resourceId, type);
  }

  /**
   * The edge must carry an out vertex, since its type decides whether the creation is audited; the
   * audit text uses the edge label rather than a vertex name.
   */
  @RequestMapping(method = RequestMethod.POST, value = "/edge")
  public HttpEntity<EdgeDetailResource> createEdge(@RequestBody AssocEdge assocEdge) {
    Edge edgeAdded = assocStore.createEdge(assocEdge);
    EdgeDetailResource resource = edgeDetailResourceAssembler.toResource(edgeAdded);
    HttpHeaders headers = new HttpHeaders();
    headers.setLocation(linkTo(AssocController.class).slash(edgeAdded.getId()).toUri());
    if (!resourcesExcludedFromLogs.contains(assocEdge.getOutVertex().getType())) {
      auditLogger.logByKeyWithParameters(Operation.CREATE, "com.melrotra.dp.xsb.api.commons.audit.messages.post.resource_created",
          new Object[]{PACKAGE_NAME + " " + assocEdge.getLabel()});
    }

    return new ResponseEntity<EdgeDetailResource>(resource, headers, HttpStatus.CREATED);
  }

  /**
   * Lists edges arriving at the vertex; edgeout and edgeboth below differ only in the Direction
   * passed.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/vertex/{type}/{resourceId}/edgein")
  public HttpEntity<EdgesResource> getEdgeIn(@PathVariable String type, @PathVariable String resourceId) {
    List<Edge> edges = assocStore.listEdges(resourceId, type, Direction.IN);
    EdgesResource resource = edgesResourceAssembler.toResource(edges);
    return new ResponseEntity<EdgesResource>(resource, HttpStatus.OK);
  }

  /**
   * Returns the resources that use the given one: each incoming edge labelled USES leads back to
   * its OUT vertex, which is turned into an EntityResource. Unlike addNode, the action must equal
   * "listUsingResources" exactly, including case, otherwise XSBUnsupportedAction is thrown
   * carrying the given action.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/resource/{type}/{resourceId}")
  public HttpEntity<EntitiesResource> listUsingResources(HttpServletRequest request, @PathVariable String type,
      @PathVariable String resourceId, @RequestParam(required = true) String action) {
    if (!action.equals("listUsingResources")) {
      XSBUnsupportedAction exc = new XSBUnsupportedAction();
      exc.setParams(new String[]{action});
      throw exc;
    }
    List<EntityResource> nodes = new ArrayList<EntityResource>();
    // One client is shared by every EntityResource built in the loop.
    RestClient restClient = new RestClient();
    // Login happens before the try, so if it throws there is no session and the finally is never
    // entered.
    SessionIdentifier sessionID = authService.loginAsNativeAdminUser();
    try {
      for (Edge edge : assocStore.listEdges(resourceId, type, Direction.IN)) {
        // Labels are compared ignoring case, so "uses" and "Uses" also match; any other label is
        // skipped.
        if (!edge.getLabel().equalsIgnoreCase("USES")) {
          continue;
        }
        EntityResource res = EntityResource.toResource(request, resourceLib,
            assocStore.getVertex(edge, Direction.OUT), sessionID.getID(), restClient);

        nodes.add(res);
      }
    } finally {
      // The admin session is deleted even when building a resource throws, so it never outlives
      // this request.
      authService.deleteSession(sessionID);
    }

    // Relative self path, e.g. type "vm" and id "7" give
    // "resource/vm/7?action=listUsingResources".
    String selfUrlPath = String.format("resource/%s/%s?action=listUsingResources", type, resourceId);
    EntitiesResource entitiesResource = EntitiesResource.toResource(nodes, selfUrlPath);
    return new ResponseEntity<EntitiesResource>(entitiesResource, HttpStatus.OK);
  }

  @RequestMapping(method = RequestMethod.GET, value = "/vertex/{type}/{resourceId}/edgeout")
  public HttpEntity<EdgesResource> getEdgeOut(@PathVariable String type, @PathVariable String resourceId) {
    List<Edge> edges = assocStore.listEdges(resourceId, type, Direction.OUT);
    EdgesResource resource = edgesResourceAssembler.toResource(edges);
    return new ResponseEntity<EdgesResource>(resource, HttpStatus.OK);
  }

  /**
   * Direction.BOTH asks the store for incoming and outgoing edges in one list.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/vertex/{type}/{resourceId}/edgeboth")
  public HttpEntity<EdgesResource> getEdgeBoth(@PathVariable String type, @PathVariable String resourceId) {
    List<Edge> edges = assocStore.listEdges(resourceId, type, Direction.BOTH);
    EdgesResource resource = edgesResourceAssembler.toResource(edges);
    return new ResponseEntity<EdgesResource>(resource, HttpStatus.OK);
  }

  /**
   * Identifies the edge by its target vertex and label; Direction.IN tells the store to look at
   * edges arriving at that vertex.
   */
  @RequestMapping(method = RequestMethod.DELETE, value = "/vertex/{type}/{resourceId}/edgein/{label}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ResponseBody
  public void deleteEdge(@PathVariable String type, @PathVariable String resourceId, @PathVariable String label) {
    assocStore.deleteEdge(resourceId, type, label, Direction.IN);
  }

  /**
   * This overload names both endpoints and the label, so it does not depend on the edge's
   * direction relative to one vertex.
   */
  @RequestMapping(method = RequestMethod.DELETE, value = "/edge/{outType}/{outId}/{inType}/{inId}/{label}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ResponseBody
  public void deleteEdge(@PathVariable String outType, @PathVariable String outId, @PathVariable String inType,
      @PathVariable String inId, @PathVariable String label) {
    assocStore.deleteEdge(outType, outId, inType, inId, label);
  }

  /**
   * Reads the whole body as UTF-8 in 128-char chunks, ignoring any charset the request declares. A
   * stream of "{}" gives "{}" after one read, and the next read returns -1, ending the loop. An
   * IOException while reading becomes XSBException, while a failure on close is only printed so
   * that the text already read is still returned.
   */
  public String processHttpServletRequest(HttpServletRequest request) {

    StringBuilder stringBuilder = new StringBuilder();
    BufferedReader bufferedReader = null;

    try {
      InputStream inputStream = request.getInputStream();
      if (inputStream != null) {
        bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        char[] charBuffer = new char[128];
        int bytesRead = -1;
        while ((bytesRead = bufferedReader.read(charBuffer)) > 0) {
          stringBuilder.append(charBuffer, 0, bytesRead);
        }
      } else {
        // Leaves the builder empty, so a request with no stream yields "".
        stringBuilder.append("");
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      throw new XSBException("Reading of request failed", ex);
    } finally {
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }

    return stringBuilder.toString();
  }

  /**
   * Answers OPTIONS for any path under this controller with a fixed Allow list. The list is not
   * derived from the mappings above, so a newly mapped verb has to be added here by hand.
   */
  @RequestMapping(value = "/**", method = {RequestMethod.OPTIONS})
  public HttpEntity handleOptionsRequest() {
    HttpHeaders headers = new HttpHeaders();
    headers.add("Allow", "GET, HEAD, POST, DELETE, OPTIONS");
    return new ResponseEntity<>(headers, HttpStatus.OK);


  }


}
