package com.melrotra.dp.xsb.service.commons;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Where the server serves each type of resource: the settings' resourcelib.<type> is the path under
 * which a resource of that type is found by its id.
 */
@Component
public class ResourceLib {

	@Autowired
	private Environment environment;

	/**
	 * The URL path of the resource, or null for a type that has no entry.
	 */
	public String getUrlPathForResource(String type, String resourceId) {
		String path = environment.getProperty("resourcelib." + type);
		return path == null ? null : path + "/" + resourceId;
	}
}
