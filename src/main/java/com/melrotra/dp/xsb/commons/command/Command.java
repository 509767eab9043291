/*
 * Builds an argument list in order. asArray gives the real values to run, while toString masks
 * each sanitized value with four asterisks so that the command can be logged.
 */
package com.melrotra.dp.xsb.commons.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A program and its arguments; the values of sanitized arguments are hidden in toString.
 */
public class Command {

	private final List<String> arguments = new ArrayList<>();
	private final Set<Integer> sanitized = new HashSet<>();

	public static Command of(String program) {
		return new Command().addArgument(program);
	}

	public Command addArgument(String... values) {
		for (String value : values) {
			arguments.add(value);
		}
		return this;
	}

	public Command addSanitizedArgument(String name, String value) {
		arguments.add(name);
		// After the name is added, size equals the index the value is about to take; with the
		// program at 0 and the name at 1, the value lands at 2 and prints as ****.
		sanitized.add(arguments.size());
		arguments.add(value);
		return this;
	}

	public String[] asArray() {
		return arguments.toArray(new String[0]);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < arguments.size(); i++) {
			text.append(i == 0 ? "" : " ").append(sanitized.contains(i) ? "****" : arguments.get(i));
		}
		return text.toString();
	}
}
