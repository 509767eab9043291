package com.melrotra.dp.xsb.commons.context;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Message texts keyed by enum constant names, read from the application's message bundle.
 */
@Component
public class EnumMessageSource {

	@Autowired
	private MessageSource messageSource;

	public String getMessage(Locale locale, Enum<?> key, Object... params) {
		return messageSource.getMessage(key.name(), params, key.name(), locale);
	}
}
