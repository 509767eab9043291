/*
 * Covers the vertex and edge endpoints. Vertices, keyed by type and resourceId, are created, read,
 * listed and deleted, and edges between them are created, listed by direction and removed. Posting
 * the same vertex twice returns the existing id, deleting a vertex also removes its edges, and
 * missing vertices answer 404 with the type and id in the description. The captured output must
 * show audit lines for creating the host vertex and for the request, and none for the role vertex.
 */
package com.melrotra.dp.xsb.api.endeavour.association;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@ExtendWith(OutputCaptureExtension.class)
class VertexEdgeJobsTest extends ApiTestBase {

	@Test
	void createdVertexIsListedOnceAndAudited(CapturedOutput output) throws Exception {
		ResponseEntity<String> created = vertex("host", "v1", "Host one");
		assertThat(created.getStatusCode()).isEqualTo(HttpStatus.CREATED);
		assertThat(created.getHeaders().getLocation()).isNotNull();
		// Posting the same type and resourceId again returns the first vertex's id instead of a
		// new one.
		assertThat(json(vertex("host", "v1", "Host one")).get("id")).isEqualTo(json(created).get("id"));
		vertex("role", "v1role", "Admins");

		long listed = 0;
		// Counts the entries for v1 in the full listing, which must be exactly one despite the
		// second post.
		for (JsonNode v : get("/vertex").get("vertices")) {
			listed += "v1".equals(v.path("resourceId").asText()) ? 1 : 0;
		}
		assertThat(listed).isEqualTo(1);
		assertThat(output).contains("CREATE Created resource ASSOCIATION Host one")
				.contains("RETRIEVE Requested resource [/api/endeavour/association]")
				.doesNotContain("ASSOCIATION Admins");
	}

	@Test
	void vertexIsReadAndDeletedWithItsEdges() throws Exception {
		vertex("host", "v2", "Host two");
		vertex("policy", "p2", "Policy two");
		edge("host", "v2", "policy", "p2", "USES");
		assertThat(get("/vertex/host/v2").get("name").asText()).isEqualTo("Host two");

		assertThat(call(HttpMethod.DELETE, "/vertex/host/v2", null).getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
		assertThat(call(HttpMethod.GET, "/vertex/host/v2", null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
		// Deleting v2 also removed its USES edge, so p2 has no incoming edges left.
		assertThat(get("/vertex/policy/p2/edgein").get("edges")).isEmpty();
	}

	@Test
	void missingVertexIsNotFoundByName() throws Exception {
		ResponseEntity<String> response = call(HttpMethod.GET, "/vertex/host/nosuch", null);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
		assertThat(json(response).get("description").asText()).contains("nosuch").contains("host");

		vertex("host", "v3", "Host three");
		// An edge to a missing vertex is answered with 404, and its description names the missing
		// id.
		response = edge("host", "v3", "policy", "nosuch", "USES");
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
		assertThat(json(response).get("description").asText()).contains("nosuch");
	}

	@Test
	void edgesAreListedByDirectionAndRemoved() throws Exception {
		vertex("host", "v4", "Host four");
		vertex("policy", "p4", "Policy four");
		ResponseEntity<String> created = edge("host", "v4", "policy", "p4", "USES");
		assertThat(created.getStatusCode()).isEqualTo(HttpStatus.CREATED);
		assertThat(json(created).get("outVertex").get("resourceId").asText()).isEqualTo("v4");

		// The edge is incoming at p4 and outgoing at v4, so edgeboth at p4 sees that same single
		// edge.
		JsonNode in = get("/vertex/policy/p4/edgein").get("edges");
		assertThat(in).hasSize(1);
		assertThat(in.get(0).get("label").asText()).isEqualTo("USES");
		assertThat(in.get(0).get("inVertex").get("resourceId").asText()).isEqualTo("p4");
		assertThat(get("/vertex/host/v4/edgeout").get("edges")).hasSize(1);
		assertThat(get("/vertex/policy/p4/edgeout").get("edges")).isEmpty();
		assertThat(get("/vertex/policy/p4/edgeboth").get("edges")).hasSize(1);

		// Removes the incoming USES edges of p4, after which p4 has no edges in either direction.
		call(HttpMethod.DELETE, "/vertex/policy/p4/edgein/USES", null);
		assertThat(get("/vertex/policy/p4/edgeboth").get("edges")).isEmpty();

		edge("host", "v4", "policy", "p4", "USES");
		// Removes the re-created edge by both of its ends and its label.
		assertThat(call(HttpMethod.DELETE, "/edge/host/v4/policy/p4/USES", null).getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
		assertThat(get("/vertex/host/v4/edgeout").get("edges")).isEmpty();
	}

	@Test
	void optionsAnswersWithAllow() {
		// OPTIONS on any vertex path answers 200 with GET and POST in the Allow header.
		ResponseEntity<String> response = call(HttpMethod.OPTIONS, "/vertex/any/path", null);
		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		assertThat(response.getHeaders().getFirst("Allow")).contains("GET").contains("POST");
	}
}
