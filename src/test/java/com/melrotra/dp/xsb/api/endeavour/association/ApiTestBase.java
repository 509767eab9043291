/*
 * Base for API tests: each subclass runs against a Spring Boot server on a random port. The graph
 * folder, backup path and store file all point into one temporary folder, created once per JVM.
 * The helpers send JSON to paths under API and parse the replies, and vertex and edge build
 * request bodies from plain values.
 */
package com.melrotra.dp.xsb.api.endeavour.association;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The started application, on a random port, with its data in a new folder.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {

	protected static final String API = "/api/endeavour/association";
	/**
	 * Static so that the folder exists before the DynamicPropertySource method runs, which is
	 * before the context starts.
	 */
	protected static final Path DATA;

	static {
		try {
			DATA = Files.createTempDirectory("assoc");
		} catch (Exception e) {
			// A static initializer cannot throw a checked exception, so the failure is wrapped.
			throw new IllegalStateException(e);
		}
	}

	@DynamicPropertySource
	static void dataFolder(DynamicPropertyRegistry registry) {
		registry.add("graphdb.repository", DATA::toString);
		// Unlike the repository path, the backup path ends with a separator.
		registry.add("graphdb.backuppath", () -> DATA + "/");
		registry.add("association.storefile", () -> DATA + "/association.json");
	}

	@Autowired
	protected TestRestTemplate rest;

	protected ResponseEntity<String> call(HttpMethod method, String path, String json) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// The content type is JSON even for a GET with a null body; TestRestTemplate returns a
		// non-2xx status as a response instead of throwing.
		return rest.exchange(new RequestEntity<>(json, headers, method, URI.create(rest.getRootUri() + API + path)), String.class);
	}

	protected ResponseEntity<String> post(String path, String json) {
		return call(HttpMethod.POST, path, json);
	}

	protected JsonNode json(ResponseEntity<String> response) throws Exception {
		return new ObjectMapper().readTree(response.getBody());
	}

	protected JsonNode get(String path) throws Exception {
		return json(call(HttpMethod.GET, path, null));
	}

	protected ResponseEntity<String> vertex(String type, String resourceId, String name) {
		// The values are inserted unescaped, so they must not contain quotes or backslashes.
		return post("/vertex", String.format("{\"type\":\"%s\",\"resourceId\":\"%s\",\"name\":\"%s\"}", type, resourceId, name));
	}

	protected ResponseEntity<String> edge(String outType, String outId, String inType, String inId, String label) {
		// Each end of the edge is given only by its type and resourceId, with no name.
		return post("/edge", String.format("{\"outVertex\":{\"type\":\"%s\",\"resourceId\":\"%s\"},"
				+ "\"inVertex\":{\"type\":\"%s\",\"resourceId\":\"%s\"},\"label\":\"%s\"}", outType, outId, inType, inId, label));
	}
}
