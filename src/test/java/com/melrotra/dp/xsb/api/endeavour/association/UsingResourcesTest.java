/*
 * Checks the listUsingResources action on a target resource. It returns the vertices with a USES
 * edge to that resource. An entry is named from the stored node whose id matches the vertex, and
 * otherwise from the vertex itself. A host vertex gets a null self link. An unknown action is
 * answered with 400.
 */
package com.melrotra.dp.xsb.api.endeavour.association;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class UsingResourcesTest extends ApiTestBase {

	@Test
	void usingVerticesAreListedAndNamedFromTheirResource() throws Exception {
		post("/", "{\"name\":\"current\",\"type\":\"usingtype\"}");
		String nodeId = null;
		// Finds the generated id of the node just posted by scanning the listing for its name.
		for (JsonNode node : get("/").get("children")) {
			nodeId = "current".equals(node.get("name").asText()) ? node.get("id").asText() : nodeId;
		}
		// The vertex for that node has the stale name "old", so the listing must take its name
		// from the node, "current".
		vertex("node", nodeId, "old");
		vertex("host", "userB", "B");
		vertex("node", "nonode", "stored");
		vertex("host", "otherD", "D");
		vertex("target", "C", "C");
		edge("node", nodeId, "target", "C", "USES");
		edge("host", "userB", "target", "C", "USES");
		edge("node", "nonode", "target", "C", "USES");
		// The OWNS edge must not count, which keeps otherD out of the listed keys.
		edge("host", "otherD", "target", "C", "OWNS");

		Map<String, JsonNode> listed = new HashMap<>();
		get("/resource/target/C?action=listUsingResources").get("resources").forEach(r -> listed.put(r.get("resourceId").asText(), r));
		assertThat(listed).containsOnlyKeys(nodeId, "userB", "nonode");
		assertThat(listed.get(nodeId).get("name").asText()).isEqualTo("current");
		assertThat(listed.get(nodeId).get("links").get("self").get("href").asText()).endsWith(API + "/" + nodeId);
		assertThat(listed.get("userB").get("name").asText()).isEqualTo("B");
		assertThat(listed.get("userB").get("links").get("self").isNull()).isTrue();
		assertThat(listed.get("nonode").get("name").asText()).isEqualTo("stored");

		// A resource with no users still answers with an empty resources array and a self link
		// that names its path.
		JsonNode none = get("/resource/target/unused?action=listUsingResources");
		assertThat(none.get("resources")).isEmpty();
		assertThat(none.get("links").get("self").get("href").asText()).contains("resource/target/unused");
	}

	@Test
	void otherActionIsABadRequest() throws Exception {
		ResponseEntity<String> response = call(HttpMethod.GET, "/resource/target/C?action=other", null);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
		// The error description names the rejected action.
		assertThat(json(response).get("description").asText()).contains("other");
	}
}
