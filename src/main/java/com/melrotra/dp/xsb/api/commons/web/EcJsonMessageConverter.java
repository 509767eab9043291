/*
 * Builds one ObjectMapper whose annotation introspector adds three field annotations on top of
 * Jackson's own ones. writeTo serializes an object into any HttpOutputMessage, such as the
 * in-memory EcHttpOutputMessage, without going through content negotiation.
 */
package com.melrotra.dp.xsb.api.commons.web;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.melrotra.dp.xsb.commons.annotations.ECJsonIgnore;
import com.melrotra.dp.xsb.commons.annotations.ECJsonIgnoreNullValue;
import com.melrotra.dp.xsb.commons.annotations.ECJsonProperty;

import java.io.IOException;

import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Component;

/**
 * The application's JSON converter: Jackson, honouring the ECJson annotations.
 */
@Component
public class EcJsonMessageConverter extends MappingJackson2HttpMessageConverter {

	public EcJsonMessageConverter() {
		super(Jackson2ObjectMapperBuilder.json().annotationIntrospector(new EcAnnotationIntrospector()).build());
	}

	public void writeTo(Object object, HttpOutputMessage outputMessage) throws IOException {
		// A null type makes Jackson serialize by the object's runtime class.
		writeInternal(object, null, outputMessage);
	}

	private static class EcAnnotationIntrospector extends JacksonAnnotationIntrospector {

		private static final long serialVersionUID = 1L;

		@Override
		public boolean hasIgnoreMarker(AnnotatedMember m) {
			// Either this annotation or Jackson's own ignore marker is enough to drop the member.
			return m.hasAnnotation(ECJsonIgnore.class) || super.hasIgnoreMarker(m);
		}

		@Override
		public PropertyName findNameForSerialization(Annotated a) {
			ECJsonProperty property = a.getAnnotation(ECJsonProperty.class);
			// The ECJsonProperty name wins over any Jackson name; for example, a field marked with
			// name "uuid" is written as uuid.
			return property != null ? PropertyName.construct(property.name()) : super.findNameForSerialization(a);
		}

		@Override
		public JsonInclude.Value findPropertyInclusion(Annotated a) {
			// Only the value inclusion is narrowed to NON_NULL, so other parts of an existing
			// JsonInclude setting are kept.
			JsonInclude.Value inclusion = super.findPropertyInclusion(a);
			return a.hasAnnotation(ECJsonIgnoreNullValue.class) ? inclusion.withValueInclusion(JsonInclude.Include.NON_NULL) : inclusion;
		}
	}
}
