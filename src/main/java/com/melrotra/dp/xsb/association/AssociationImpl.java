/*
 * Holds one LinkedHashMap per object kind, keyed by UUID, and writes the whole set back to the
 * store file after each change. setStoreFile must run before any other call, because it creates
 * those maps and names the file. Every public method is synchronized on the instance, so a read
 * never sees a half-done change and only one thread writes the file at a time. The list query
 * filters, sorts and pages a copy of the values, which leaves the stored maps untouched.
 */
package com.melrotra.dp.xsb.association;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melrotra.dp.xsb.commons.XSBException;
import com.melrotra.dp.xsb.persistence.dto.DTOBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the objects of each kind by UUID in memory and in a JSON file, so that they outlive a
 * restart.
 */
public class AssociationImpl implements Association {

	/**
	 * The class that each kind's stored JSON is read back as.
	 */
	private static final Map<ASSOCIATIONOBJECT, Class<? extends DTOBase>> TYPES = Map.of(
			ASSOCIATIONOBJECT.NODE, Node.class,
			ASSOCIATIONOBJECT.RELATIONSHIP, Relationship.class,
			ASSOCIATIONOBJECT.NODERELATIONSHIP, RelationshipData.class);

	private final ObjectMapper mapper = new ObjectMapper();
	/**
	 * Jackson writes an EnumMap with the enum names as keys, which is the layout that setStoreFile
	 * reads back through path(objectType.name()).
	 */
	private final Map<ASSOCIATIONOBJECT, Map<String, DTOBase>> objects = new EnumMap<>(ASSOCIATIONOBJECT.class);
	private File storeFile;

	/**
	 * Sets the file and reads the objects that it holds.
	 */
	public synchronized void setStoreFile(String path) throws IOException {
		storeFile = new File(path);
		// A missing file reads as an empty object, so every kind starts with an empty map.
		JsonNode stored = storeFile.exists() ? mapper.readTree(storeFile) : mapper.createObjectNode();
		for (ASSOCIATIONOBJECT objectType : ASSOCIATIONOBJECT.values()) {
			Map<String, DTOBase> byId = new LinkedHashMap<>();
			// path gives a missing node for an absent kind, and iterating that node yields
			// nothing.
			for (JsonNode object : stored.path(objectType.name())) {
				DTOBase dto = mapper.treeToValue(object, TYPES.get(objectType));
				// If two stored objects share a UUID, the value of the later one is kept.
				byId.put(dto.getUUID(), dto);
			}
			objects.put(objectType, byId);
		}
	}

	private void save() {
		try {
			// getAbsoluteFile is needed because a bare file name has no parent; mkdirs creates the
			// folder on the first save.
			storeFile.getAbsoluteFile().getParentFile().mkdirs();
			mapper.writeValue(storeFile, objects);
		} catch (IOException e) {
			throw new XSBException("Failed to save " + storeFile, e);
		}
	}

	@Override
	public synchronized void add(ASSOCIATIONOBJECT objectType, DTOBase object) {
		// Any UUID already on the object is replaced, so add always stores a new entry and never
		// updates an existing one.
		object.setUUID(UUID.randomUUID().toString());
		objects.get(objectType).put(object.getUUID(), object);
		save();
	}

	@Override
	public synchronized void remove(ASSOCIATIONOBJECT objectType, String objectId) {
		// The file is saved only when something was removed; an unknown id changes nothing.
		if (objects.get(objectType).remove(objectId) != null) {
			save();
		}
	}

	@Override
	public synchronized Object get(ASSOCIATIONOBJECT objectType, String objectId) {
		return objects.get(objectType).get(objectId);
	}

	@Override
	public synchronized List<?> get(ASSOCIATIONOBJECT objectType, String filter, String sort, int skip, int count) {
		List<DTOBase> list = new ArrayList<>(objects.get(objectType).values());
		// Filters combine with AND and compare text forms, so a value of "5" matches a numeric
		// property 5.
		for (JsonNode entry : readRequest(filter)) {
			String property = entry.path("property").asText();
			String value = entry.path("value").asText();
			list.removeIf(object -> !value.equals(propertyOf(object, property)));
		}
		// Starts as a comparator under which everything ties, so with no sort entries the stored
		// order is kept; each entry then breaks the ties that remain.
		Comparator<DTOBase> order = (a, b) -> 0;
		for (JsonNode entry : readRequest(sort)) {
			String property = entry.path("property").asText();
			// Properties compare as text, so numbers sort lexically and 10 comes before 9.
			Comparator<DTOBase> byProperty = Comparator.comparing(object -> propertyOf(object, property));
			order = order.thenComparing("DESC".equalsIgnoreCase(entry.path("direction").asText()) ? byProperty.reversed() : byProperty);
		}
		list.sort(order);
		// Both ends are clamped: skip 5 on 3 objects gives an empty page, and skip 1 with count 10
		// gives elements 1 and 2.
		int from = Math.min(skip, list.size());
		return new ArrayList<>(list.subList(from, Math.min(from + count, list.size())));
	}

	private String propertyOf(DTOBase object, String property) {
		// The whole object is converted to a tree on each call, so sorting repeats this conversion
		// for every comparison.
		return mapper.valueToTree(object).path(property).asText();
	}

	private JsonNode readRequest(String json) {
		try {
			// A null filter or sort becomes an empty array, so its loop does nothing; malformed
			// JSON throws an XSBException.
			return json == null ? mapper.createArrayNode() : mapper.readTree(json);
		} catch (IOException e) {
			throw new XSBException("Illegal Request", e);
		}
	}

	@Override
	public synchronized String processAssociation(String request) {
		try {
			Relationship relationship = mapper.readValue(request, Relationship.class);
			// add assigns the UUID, so the returned JSON carries the new one and any UUID in the
			// request is overwritten.
			add(ASSOCIATIONOBJECT.RELATIONSHIP, relationship);
			return mapper.writeValueAsString(relationship);
		} catch (IOException e) {
			throw new XSBException("Illegal Request", e);
		}
	}
}
