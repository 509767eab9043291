package com.melrotra.dp.xsb.api.commons.util;

import com.melrotra.dp.xsb.api.commons.base.BaseResourceLinks;

import java.util.Map;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;
import org.springframework.web.util.UriComponentsBuilder;

public class LinkUtility {

	/**
	 * A link with the given rel to the builder's URL, with the params (if any) as its query.
	 */
	public static Link createParamsLink(UriComponentsBuilder builder, String rel, Map<String, Object> params) {
		if (params != null) {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				builder.replaceQueryParam(param.getKey(), param.getValue());
			}
		}
		return Link.of(builder.build().toUriString(), rel);
	}

	/**
	 * A self link that carries the list's params, and a create link.
	 */
	public static BaseResourceLinks createResourceLinks(WebMvcLinkBuilder self, WebMvcLinkBuilder create, int dataCount,
			int skipCount, int total, Map<String, Object> params) {
		BaseResourceLinks links = new BaseResourceLinks();
		links.setSelf(createParamsLink(UriComponentsBuilder.fromUri(self.toUri()), "self", params));
		links.setCreate(create.withRel("create"));
		return links;
	}
}
