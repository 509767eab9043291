/*
 * Drives the node endpoints at the API root. POST creates a node, and GET either lists nodes with
 * a URL-encoded JSON filter, sort and paging parameters or reads one node by id; DELETE removes
 * it. The listing tests each use their own type value, so the type filter keeps nodes made by
 * other tests out of their lists. Further tests check that bodies which are not nodes are refused
 * and that the transform action echoes a relationship with a generated uuid.
 */
package com.melrotra.dp.xsb.api.endeavour.association;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class NodeJobsTest extends ApiTestBase {

	/**
	 * Builds a node body whose uniqueid is "u-" plus the name and whose properties hold a small
	 * object, so "alpha" gets "u-alpha".
	 */
	private ResponseEntity<String> addNode(String name, String type) {
		return post("/", String.format("{\"name\":\"%s\",\"type\":\"%s\",\"uniqueid\":\"u-%s\",\"properties\":{\"size\":3}}", name, type, name));
	}

	/**
	 * The filter is a JSON array sent as one encoded parameter, while query is appended unencoded,
	 * so it must be empty or start with "&".
	 */
	private JsonNode list(String type, String query) throws Exception {
		return get("/?filter=" + URLEncoder.encode("[{\"property\":\"type\",\"value\":\"" + type + "\"}]", UTF_8) + query);
	}

	/**
	 * Gives a ready-to-append "&sort=" parameter that sorts by name in the given direction, "ASC"
	 * or "DESC".
	 */
	private String byName(String direction) {
		return "&sort=" + URLEncoder.encode("[{\"property\":\"name\",\"direction\":\"" + direction + "\"}]", UTF_8);
	}

	/**
	 * Collects names in response order; path yields a missing node when there are no children, so
	 * an empty page gives an empty list instead of an exception.
	 */
	private List<String> names(JsonNode page) {
		List<String> names = new ArrayList<>();
		page.path("children").forEach(node -> names.add(node.get("name").asText()));
		return names;
	}

	@Test
	void addedNodeIsListedReadAndDeleted() throws Exception {
		assertThat(addNode("alpha", "listtype").getStatusCode()).isEqualTo(HttpStatus.CREATED);
		JsonNode page = list("listtype", "");
		assertThat(page.get("page").asInt()).isEqualTo(1);
		assertThat(page.get("links").get("self").get("href").asText()).endsWith(API);
		// The list carries page and a self link but must not expose any of these four fields.
		assertThat(page.has("pageSize") || page.has("params") || page.has("total") || page.has("nodeObjects")).isFalse();
		JsonNode listed = page.get("children").get(0);

		JsonNode node = get("/" + listed.get("id").asText());
		assertThat(node.get("name").asText()).isEqualTo("alpha");
		assertThat(node.get("uniqueId").asText()).isEqualTo("u-alpha");
		// Properties come back as a JSON string, not as a nested object.
		assertThat(node.get("properties").asText()).isEqualTo("{\"size\":3}");
		assertThat(node.get("links").get("self").get("href").asText()).endsWith(listed.get("id").asText());

		assertThat(call(HttpMethod.DELETE, "/" + listed.get("id").asText(), null).getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
		// Once the only node of the type is deleted, the list leaves out "children" entirely
		// instead of sending an empty array.
		assertThat(list("listtype", "").has("children")).isFalse();
		assertThat(call(HttpMethod.GET, "/" + listed.get("id").asText(), null).getStatusCode().isError()).isTrue();
	}

	@Test
	void listIsFilteredSortedAndPaged() throws Exception {
		addNode("b", "pagetype");
		addNode("c", "pagetype");
		addNode("a", "pagetype");
		addNode("d", "othertype");
		// Without a sort only membership is checked; "d" is excluded by its type.
		assertThat(names(list("pagetype", ""))).containsExactlyInAnyOrder("a", "b", "c");
		assertThat(names(list("pagetype", byName("ASC")))).containsExactly("a", "b", "c");
		// Descending order is c, b, a; with two per page and start index 2 only "a" remains, and
		// the response reports page 2.
		JsonNode page = list("pagetype", byName("DESC") + "&pageSize=2&pageStartIndex=2");
		assertThat(names(page)).containsExactly("a");
		assertThat(page.get("page").asInt()).isEqualTo(2);
	}

	@Test
	void bodiesThatAreNoNodeAreRefused() throws Exception {
		// Both a JSON object without node fields and a body that is not JSON are errors, and
		// neither leaves a stored node of that type.
		assertThat(post("/", "{\"colour\":\"red\",\"type\":\"refusedtype\"}").getStatusCode().isError()).isTrue();
		assertThat(post("/", "not json").getStatusCode().isError()).isTrue();
		assertThat(list("refusedtype", "").has("children")).isFalse();
	}

	@Test
	void transformStoresTheRelationship() throws Exception {
		ResponseEntity<String> response = post("/?action=transform", "{\"name\":\"uses\",\"outNode\":\"n1\",\"inNode\":\"n2\"}");
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		assertThat(json(response).get("uuid").asText()).isNotEmpty();
		assertThat(json(response).get("outNode").asText()).isEqualTo("n1");
		// A truncated JSON body is refused.
		assertThat(post("/?action=transform", "{\"name\":").getStatusCode().isError()).isTrue();
	}
}
